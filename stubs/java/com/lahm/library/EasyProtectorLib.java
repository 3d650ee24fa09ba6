// A small working replacement for EasyProtector's emulator check (written from this app's callers):
// tells from the android.os.Build properties whether this is an emulator, and tells the callback
// the properties it read and which of them look like an emulator's.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        StringBuilder found = new StringBuilder();
        check(found, "fingerprint", Build.FINGERPRINT, "generic", "emulator", "/sdk_");
        check(found, "model", Build.MODEL, "google_sdk", "emulator", "android sdk built for");
        check(found, "manufacturer", Build.MANUFACTURER, "genymotion");
        check(found, "brand", Build.BRAND, "generic");
        check(found, "device", Build.DEVICE, "generic", "emulator");
        check(found, "product", Build.PRODUCT, "sdk", "emulator", "simulator", "vbox");
        check(found, "hardware", Build.HARDWARE, "goldfish", "ranchu", "vbox86");
        boolean emulator = found.length() > 0;
        if (callback != null) {
            callback.findEmulator("fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL
                    + ", hardware=" + Build.HARDWARE + ", emulator=" + emulator + " " + found);
        }
        return emulator;
    }

    private static void check(StringBuilder found, String name, String value, String... marks) {
        String lower = value == null ? "" : value.toLowerCase();
        for (String mark : marks) {
            if (lower.contains(mark)) {
                found.append(name).append('=').append(value).append(' ');
                return;
            }
        }
    }
}
