/*
 * Logs package install, replace and removal broadcasts under the "mytest" tag, with the package
 * data string and the "package" string extra.
 */
package com.pelvotra.superlive10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 应用安装/卸载广播
 */

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || intent.getAction() == null) return;

        // For these package broadcasts the data string has the form "package:" followed by the
        // package name.
        String packageName = intent.getDataString();

        String packageExtra = intent.getStringExtra("package");

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

            Log.e("mytest", "应用安装了  packagName = " + packageName);
        }

        // The checks are separate ifs, but an intent has only one action, so at most one of them
        // logs.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {

            Log.e("mytest", "覆盖安装  packagName = " + packageName);
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {

            Log.e("mytest", "移除  packagName = " + packageName + " , package = " + packageExtra);

            if (packageName.equals("package:com.pelvotra.superlive10")) {
            }

        }

    }
}
