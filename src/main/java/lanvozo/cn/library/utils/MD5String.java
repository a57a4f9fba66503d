/*
 * Hashes the UTF-8 bytes of the text and writes each of the 16 digest bytes as two lowercase hex
 * digits.
 */
package lanvozo.cn.library.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要，输出小写十六进制
 */
public class MD5String {
    public static String MD5Encoding(String text) {
        try {
            StringBuilder result = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // %02x on a negative byte still gives two digits, for example (byte) -1 becomes
                // ff, so the result is 32 characters.
                result.append(String.format("%02x", b));
            }
            return result.toString();
        } catch (Exception e) {
            // Any exception in the try, including a NullPointerException from null text, is
            // rethrown wrapped in a RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
