/*
 * Checks that ErrorCodeConverter.convertErrorCode maps fixed codes to expected results, including
 * pairs of codes that share one result, and that 0 stays 0.
 */
package errors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeConverterTest {

    @Test
    public void sharedAndUnlistedCodes() {
        assertEquals(0, ErrorCodeConverter.convertErrorCode(0));
        assertEquals(5, ErrorCodeConverter.convertErrorCode(9));
        assertEquals(5, ErrorCodeConverter.convertErrorCode(1100));
        assertEquals(103, ErrorCodeConverter.convertErrorCode(1106));
        assertEquals(103, ErrorCodeConverter.convertErrorCode(1119));
        // A negative code, -1, is expected to give the same 6 as code 2.
        assertEquals(6, ErrorCodeConverter.convertErrorCode(2));
        assertEquals(6, ErrorCodeConverter.convertErrorCode(-1));
    }
}
