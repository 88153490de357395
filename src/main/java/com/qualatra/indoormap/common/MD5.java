/*
 * Returns the MD5 digest of a string or byte array as lowercase hex, or null if the digest is
 * unavailable.
 */
package com.qualatra.indoormap.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    // encode string with md5 algorithm
    public static String encode(String string) {
        // getBytes uses the platform default charset, so the hash of non-ASCII text can differ
        // between platforms.
        return encode(string.getBytes());
    }

    // encode with md5 algorithm
    public static String encode(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte b[] = md.digest();

            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Bytes are signed, so adding 256 maps -1 to 255, giving "ff"; values under 16 get
                // a leading zero, so 10 becomes "0a" and the result is always 32 characters.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
