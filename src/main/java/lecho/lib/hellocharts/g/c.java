package lecho.lib.hellocharts.g;

/**
 * Number helpers for chart axes: the next double towards positive infinity,
 * rounding to one significant digit, writing floats into a char buffer without
 * allocations and computing automatic axis values.
 */
public class c {

    /**
     * The next <code>double</code> towards positive infinity.
     */
    public static double a(double d) {
        // NaN and positive infinity have no larger double, so they come back unchanged.
        if (Double.isNaN(d) || d == Double.POSITIVE_INFINITY) {
            return d;
        } else {
            // Add +0.0 to get rid of a -0.0 (+0.0 + -0.0 => +0.0).
            // Then bitwise convert d to long, add or subtract 1 depending on the sign
            // and convert back to double, which gives the next double value.
            long bits = Double.doubleToRawLongBits(d + 0.0);

            // For non-negative doubles a larger bit pattern is a larger value, and for negatives
            // the order is reversed. So +1 or -1 on the bits always moves upwards.
            // Double.MAX_VALUE becomes positive infinity.
            return Double.longBitsToDouble((d >= 0.0) ? (bits + 1) : (bits - 1));
        }
    }

    /**
     * Rounds the value to one significant digit.
     */
    public static float b(double value) {
        float exp = (float) Math.ceil((float) Math.log10(value < 0 ? -value : value));

        // One digit stays before the point after scaling: 0.034 gives exp -1, multiplier 2, 3.4
        // rounds to 3 and the result is 0.03. For 250: exp 3, factor 0.01, 2.5 rounds to 3, giving
        // 300.
        int multiplier = 1 - (int) exp;
        float fixedExp = (float) Math.pow(10, multiplier);

        return Math.round(value * fixedExp) / fixedExp;
    }

    /**
     * Powers of ten indexed by the fraction digit count. Multiplying by one turns those fraction
     * digits into integer digits.
     */
    public static final int[] a = {1, 10, 100, 1000, 10000, 100000, 1000000};

    /**
     * Writes a float value to buffer, filling it backwards from the end position.
     *
     * @param dest      the char buffer to write the float value to.
     * @param value     the float value to write.
     * @param endIndex  the position in dest right after the last char to write.
     * @param digits    the number of fraction digits to use.
     * @param separator the decimal separator.
     * @return the number of chars written to dest.
     */
    public static int a(final char[] dest, float value, final int endIndex,
                        int digits, final char separator) {
        if (digits >= a.length) {
            dest[endIndex - 1] = '.';
            return 1;
        }

        // Zero is written as a single '0' with no fraction digits.
        if (value == 0f) {
            dest[endIndex - 1] = '0';
            return 1;
        }

        int charCount = 0;
        boolean negative;
        if (value < 0f) {
            negative = true;
            value = -value;
        } else {
            negative = false;
        }
        if (digits > a.length) {
            digits = a.length - 1;
        }
        long rounded = Math.round(value * a[digits]);
        int pos = endIndex - 1;
        // Fraction digits are padded with zeros. With 2 digits, 0.05 rounds to 5 and is written as
        // "05" behind the separator. A leading "0" is added below, giving "0.05".
        while (rounded != 0 || charCount < digits + 1) {
            int digit = (int) (rounded % 10);
            rounded /= 10;
            dest[pos--] = (char) ('0' + digit);
            charCount++;
            if (charCount == digits) {
                dest[pos--] = separator;
                charCount++;
            }
        }

        // a leading zero when only fraction digits were written
        if (dest[pos + 1] == separator) {
            dest[pos--] = '0';
            charCount++;
        }

        // The sign is the last char written, so pos is not moved.
        if (negative) {
            dest[pos] = '-';
            charCount++;
        }

        return charCount;
    }

    /**
     * Computes evenly spaced axis values between start and stop for about expectedCount steps.
     */
    public static void a(float start, float stop, /*in*/ int expectedCount, /*inout*/ a axisValues) {

        final double width = stop - start;
        // A zero count or an empty or reversed range yields no values.
        if (expectedCount == 0 || width <= 0) {
            axisValues.a = new float[0];
            axisValues.b = 0;
            return;
        }
        double interval = width / expectedCount;
        interval = b(interval);
        double magnitude = Math.pow(10, (int) (Math.log10(interval)));
        int stepIntValue;
        stepIntValue = (int) (interval / magnitude);
        // Example: a width of 70 over 10 steps gives 7. Its magnitude is 1 and its step is 7,
        // which is over 5, so the interval becomes 10.
        if (stepIntValue > 5) {
            // Use one step ahead
            interval = Math.floor(10 * magnitude);
        }

        double first = Math.ceil(start / interval) * interval;
        // last is moved up by one ulp so that float error on the final multiple doesn't drop it
        // from the <= loop.
        double last = a(Math.floor(stop / interval) * interval);

        int valueCount = 0;
        for (double i = first; i <= last; i += interval) {
            ++valueCount;
        }
        axisValues.b = valueCount;
        // The array is reused when large enough. Only the first b entries are valid.
        if (axisValues.a.length < valueCount) {
            axisValues.a = new float[valueCount];
        }
        for (int index = 0; index < valueCount; ++index) {
            axisValues.a[index] = (float) first;
            first += interval;
        }
        // c is the number of fraction digits needed to show the interval: 0.05 gives ceil(1.30) =
        // 2.
        if (interval < 1) {
            axisValues.c = (int) Math.ceil(-Math.log10(interval));
        } else {
            axisValues.c = 0;
        }
    }
}
