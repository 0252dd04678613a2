/*
 * Computes an MD5 digest and returns it as a hex string.
 */
package cn.solmetor.kehu.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    // 32 位小写十六进制摘要
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // b & 0xff maps the signed byte into 0–255, so -1 prints as "ff", and %02x pads
                // 0x0a to "0a". The 16 bytes therefore always give exactly 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null instead of a string if the platform has no MD5 provider.
            return null;
        }
    }
}
