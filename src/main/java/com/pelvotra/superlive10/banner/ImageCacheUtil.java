package com.pelvotra.superlive10.banner;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names of cached advert files.
 */
public class ImageCacheUtil {

    public static class MD5Encoder {

        /**
         * The MD5 of the text's UTF-8 bytes, as 32 lowercase hex digits.
         */
        public static String encode(String text) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
