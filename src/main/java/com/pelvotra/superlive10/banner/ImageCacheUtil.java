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
                return CommonFunc.byteArrayToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8"))));
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
