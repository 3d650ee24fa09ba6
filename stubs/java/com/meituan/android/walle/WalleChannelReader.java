// A small working replacement for Walle's channel reader (written from this app's callers): reads the
// channel that the packer wrote into the installed APK's signing block, as the JSON value
// {"channel": ...} of the id-value pair CHANNEL_BLOCK_ID; null where the APK carries none or can't be read.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            String value = readBlock(apk, CHANNEL_BLOCK_ID);
            return value == null ? null : new JSONObject(value).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readBlock(RandomAccessFile apk, int id) throws Exception {
        // the end of central directory record: 22 bytes and a comment of up to 65535
        int tailSize = (int) Math.min(apk.length(), 22 + 0xffff);
        ByteBuffer tail = read(apk, apk.length() - tailSize, tailSize);
        long centralDirectory = -1;
        for (int i = tailSize - 22; i >= 0; i--) {
            if (tail.getInt(i) == END_OF_CENTRAL_DIRECTORY && (tail.getShort(i + 20) & 0xffff) == tailSize - 22 - i) {
                centralDirectory = tail.getInt(i + 16) & 0xffffffffL;
                break;
            }
        }
        if (centralDirectory < 24) {
            return null;
        }
        // the signing block ends right before the central directory with its size and magic
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        long blockSize = footer.getLong(0);
        if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                || blockSize < 24 || blockSize > centralDirectory - 8) {
            return null;
        }
        ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) (length - 4)];
            pairs.get(value);
            if (pairId == id) {
                return new String(value, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
