// A plain stand-in for the Facebook SDK share dialog (written from this app's callers):
// no Facebook app is here to share with, so showing it reports an error to its callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private final String appName;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this("Facebook");
    }

    ShareDialog(String appName) {
        this.appName = appName;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(new FacebookException("No " + appName + " app on this device"));
                }
            }
        });
    }
}
