package com.norvatra.altitude.gauge.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Prices in decimal arithmetic, so 30 - 18.1 is 11.9 and not 11.899999. */
public class PriceCalculator {
    /** a - b, rounded half up to scale decimals. */
    public static double subtract(Double a, Double b, int scale) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** A price without trailing zeros: 12.0 gives "12", 12.50 gives "12.5". */
    public static String format(Double price) {
        return BigDecimal.valueOf(price).stripTrailingZeros().toPlainString();
    }
}
