package errors;

/**
 * The type Error code converter.
 */
public class ErrorCodeConverter {
    /**
     * Convert error code.
     * <p>
     * Unlisted codes are mapped to 6.
     *
     * @param code the code
     * @return the int
     */
    public static int convertErrorCode(int code) {
        // Several source codes share one result: 9 and 1100 both give 5, and 1106 and 1119 both
        // give 103. Any code not listed, including negative values, falls through to 6, so a new
        // source code returns 6 until a case is added.
        switch (code) {
            case 0:
                return 0;
            case 1:
                return 102;
            case 8:
                return 101;
            case 9:
            case 1100:
                return 5;
            case 1103:
                return 106;
            case 1106:
            case 1119:
                return 103;
            case 5024:
                return 104;
            case 5025:
                return 105;
            default:
                return 6;
        }
    }

}
