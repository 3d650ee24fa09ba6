package com.pelvotra.superlive10.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The installation id, made once on first use and kept in the app's files.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * The installation id: a random UUID written to the app's files on first use, then read back
     * on every later call and launch.
     */
    public static synchronized String id(Context context) {
        File file = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes(UTF_8));
                } finally {
                    out.close();
                }
            }
            RandomAccessFile in = new RandomAccessFile(file, "r");
            try {
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                return new String(bytes, UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
