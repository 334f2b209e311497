/*
 * Multiplies two numbers exactly with BigDecimal and formats the product to three decimal places,
 * using DecimalFormat's default half-even rounding.
 */
package com.ixlevel.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalUtils {
    // 精确乘法,保留3位小数
    private static final DecimalFormat format = new DecimalFormat( "0.000" );

    public static String multiplyToString(double a,double b){
        // Double.toString gives the shortest decimal form, so 0.1 stays exactly 0.1 rather than
        // its binary expansion. For example, 0.1 times 3 gives 0.3 and prints as 0.300.
        BigDecimal bigDecimalA = new BigDecimal(Double.toString(a));
        BigDecimal bigDecimalB = new BigDecimal(Double.toString(b));
        BigDecimal c = bigDecimalA.multiply(bigDecimalB);
        return format.format(c);
    }

    // 精确乘法,保留3位小数
    public static String multiplyToString(String a,String b){
        // Strings that are not numbers throw NumberFormatException.
        BigDecimal bigDecimalA = new BigDecimal(a);
        BigDecimal bigDecimalB = new BigDecimal(b);
        BigDecimal c = bigDecimalA.multiply(bigDecimalB);
        return format.format(c);
    }
}
