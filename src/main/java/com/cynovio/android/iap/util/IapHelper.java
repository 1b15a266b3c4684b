package com.cynovio.android.iap.util;

public final class IapHelper {

    private static final double MICROS = 1_000_000d;

    private IapHelper() {
    }

    /**
     * @return the price of the micros amount, such as 1.99 for 1,990,000
     */
    public static float priceFloatValueOfMicros(long priceAmountMicros) {
        // Dividing by a double keeps fractions, so 1,990,000 gives 1.99f, not 1.
        return (float) (priceAmountMicros / MICROS);
    }
}
