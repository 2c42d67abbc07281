/*
 * Multiplies by 100 and returns decimal text, so 12 gives "1200".
 */
package im.lepu.lepucirclelib.util;

/**
 * 金额换算
 */
public class AmountUtils {
    /**
     * 元转换为分
     */
    public static String changeY2F(long amount) {
        return String.valueOf(amount * 100);
    }
}
