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
        int convertedErrorCode;
        switch (code) {
            case 0:
                convertedErrorCode = 0;
                break;
            case 1:
                convertedErrorCode = 102;
                break;
            case 8:
                convertedErrorCode = 101;
                break;
            case 9:
            case 1100:
                convertedErrorCode = 5;
                break;
            case 1103:
                convertedErrorCode = 106;
                break;
            case 1106:
            case 1119:
                convertedErrorCode = 103;
                break;
            case 5024:
                convertedErrorCode = 104;
                break;
            case 5025:
                convertedErrorCode = 105;
                break;
            default:
                convertedErrorCode = 6;
                break;
        }
        return convertedErrorCode;

    }

}
