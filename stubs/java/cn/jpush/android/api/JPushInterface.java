// A plain stand-in for the JPush push service (written from this app's callers): there is no push
// server here; set-up is recorded to the log and an alias is answered from the alias itself:
// code 0 for a non-empty alias, ERROR_INVALID_ALIAS for an empty one.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

    public static final int ERROR_INVALID_ALIAS = 6002;

    private static final String TAG = "JPushInterface";
    private static String channel;
    private static boolean debugMode;

    public static void setChannel(Context context, String channel) {
        JPushInterface.channel = channel;
    }

    public static void setDebugMode(boolean debugMode) {
        JPushInterface.debugMode = debugMode;
    }

    public static void init(Context context) {
        Log.i(TAG, "init, channel " + channel + ", debug " + debugMode + ", no push server here");
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        final int code = alias == null || alias.isEmpty() ? ERROR_INVALID_ALIAS : 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, null);
            }
        });
    }
}
