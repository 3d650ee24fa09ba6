// A plain stand-in for the Vungle ad service (written from this app's callers): init succeeds,
// but there is no ad server here, so a load reports an error and no ad can play.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Vungle {

    public static void init(String appId, Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new Exception("No ad available for " + placementId));
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(final String placementId, Object adConfig, final PlayAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(placementId, new Exception("No ad available for " + placementId));
            }
        });
    }
}
