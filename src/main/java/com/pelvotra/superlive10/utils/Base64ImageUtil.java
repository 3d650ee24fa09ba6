/*
 * Decodes base64 text, with or without a data URI prefix, into either a Bitmap or raw bytes
 * written to a file.
 */
package com.pelvotra.superlive10.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileOutputStream;

public class Base64ImageUtil {

    /**
     * base64字符串转为bitmap
     * @param data base64字符串
     * @return bitmap
     */
    public static Bitmap stringToBitmap(String data){
        Bitmap bmp = null;
        try {
            // "data:image/png;base64,<payload>" splits into two parts and parts[1] is kept; text
            // without a comma is used whole.
            String[] parts = data.split(",");
            data = parts.length > 1 ? parts[1] : data;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // BitmapFactory returns null for bytes it cannot read, and bad base64 or null input is
            // caught below, so the result is null in those cases.
            bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e){
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * base64字符串转为bitmap，存储成图片文件
     */
    public static void decoderBase64File(String base64Code, String savePath) throws Exception {
        String[] parts = base64Code.split(",");
        base64Code = parts.length > 1 ? parts[1] : base64Code;
        // Here bad input throws to the caller, and the bytes are written unchecked; an existing
        // file at savePath is overwritten.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        try {
            out.write(buffer);
            out.flush();
        } finally {
            out.close();
        }
    }
}
