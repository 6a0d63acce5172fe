package cn.com.oblenex.venvy.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

    /**
     * The Token header of an SDK request: the lower-case hex MD5 of the signed query, the secret
     * key and the app's package name, joined in that order.
     */
    public static String vvcommontokenencryption(String secretKey, String query, String pageName) {
        return md5(query + secretKey + pageName);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has MD5
            throw new IllegalStateException(e);
        }
    }
}
