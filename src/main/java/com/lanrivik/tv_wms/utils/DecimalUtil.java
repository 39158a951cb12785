/*
 * Float, int and string arithmetic routed through BigDecimal, with some methods rounding to a
 * fixed scale and returning a float, int or String.
 */
package com.lanrivik.tv_wms.utils;

import java.math.BigDecimal;

public class DecimalUtil {
    /**
     * new BigDecimal(float) takes the exact binary value of each float, so the sum is narrowed
     * back to float and then rounded half-up to two decimals. For example, 0.1f + 0.2f gives a sum
     * of about 0.3000000045, which becomes 0.3f.
     */
    public float add(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        float value = b1.add(b2).floatValue();
        BigDecimal b3 = new BigDecimal(value);
        value = b3.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;
    }

    /**
     * 根据小数点四舍五入取值
     *
     * @param v1     加数1(string)
     * @param v2     加数2(string)
     * @param digits 保留小数点后面的位数
     * @return
     */
    public float add(String v1, String v2, int digits) {
        // Here the string constructor keeps the decimal text exactly, and the exact sum is
        // rounded. For example, add("1.2", "3.456", 1) gives 4.656 and rounds to 4.7.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        BigDecimal b3 = b1.add(b2);
        float value = b3.setScale(digits, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;
    }

    /**
     * There is no rounding, so the result has only float precision. A non-numeric string throws
     * NumberFormatException.
     */
    public float add(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).floatValue();
    }

    /**
     * The float inputs carry their full binary expansion, so the difference string may have many
     * digits before it is parsed back into a float.
     */
    public float sub(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return Float.parseFloat(b1.subtract(b2).toString());
    }

    public float sub(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return Float.parseFloat(b1.subtract(b2).toString());
    }

    /**
     * ROUND_DOWN truncates toward zero to an integer string: 2.5f × 3f gives "7", and -2.5f × 3f
     * gives "-7".
     */
    public String multiply(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(0, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * setScale without a rounding mode throws ArithmeticException if nonzero digits would be
     * dropped. For example, "1.25" × "1.1" = 1.375 at scale 2 throws, while "1.25" × "2" = 2.50 at
     * scale 1 gives "2.5".
     */
    public String multiplyWithScale(String v1, String v2, int scale) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(scale).toString();
    }

    /**
     * With no scale, a quotient that does not terminate throws ArithmeticException: "1"/"3" throws
     * while "1"/"4" gives "0.25". A zero divisor also throws.
     */
    public String divide(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2).toString();
    }

    public String divide(int v1, int v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The quotient is rounded half-up to three decimals: 1/3 gives "0.333" and 2/3 gives
        // "0.667".
        return b1.divide(b2, 3, BigDecimal.ROUND_HALF_UP).toString();
    }


    public float divide(float v1, float v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // This rounds to three decimals like the int version, then narrows to float.
        return b1.divide(b2, 3, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public int divide(int v1, double v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // intValue discards the fraction of the three-decimal quotient, so 7 / 2.0 gives 3.500 and
        // returns 3.
        return b1.divide(b2, 3, BigDecimal.ROUND_HALF_UP).intValue();
    }


}
