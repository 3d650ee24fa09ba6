/*
 * Turns connectivity-change broadcasts into a JSONObject posted on EventBus. The object always has
 * "networkUsable" and, for Wi-Fi or mobile connections, a "netType" of 1 or 2. A NetWorkUtils
 * instance gets a listener, and hasNetWorkConnection decides which listener method runs; both
 * methods post the event.
 */
package com.pelvotra.superlive10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelvotra.superlive10.utils.NetWorkUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络状态广播
 */

public class NetBroadcastReceiver extends BroadcastReceiver {


    public static final String NET_ERROR_ACTION = "NET_ERROR_ACTION";

    /**
     * Written as "netType"; mobile uses 2.
     */
    private final int NET_TYPE_WIFI = 1;

    private final int NET_TYPE_MOBILE = 2;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Broadcasts without an action are ignored.
        if (intent == null || intent.getAction() == null ) return;

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            // A new object for each broadcast, filled and posted by the listener.
            final JSONObject data = new JSONObject();

            NetWorkUtils netWork = new NetWorkUtils();

            netWork.setNetWorkListener(new NetWorkUtils.NetWorkListener() {

                @Override
                public void updateNetWorkError() {

                    try {
                        data.put("networkUsable", false);

                        EventBus.getDefault().post(data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void updateHasNetWork() throws IOException, JSONException {

                    try {
                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

                        // The active network is checked again here. If it is missing or not
                        // connected, the event says networkUsable is false.
                        if (networkInfo != null && networkInfo.isConnected()) {

                            data.put("networkUsable", true);

                            // Connected networks of any other type get networkUsable true with no
                            // "netType" key.
                            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                                data.put("netType", NET_TYPE_WIFI);

                            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                                data.put("netType", NET_TYPE_MOBILE);
                            }

                        } else {
                            data.put("networkUsable", false);

                        }

                        EventBus.getDefault().post(data);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            });

            netWork.hasNetWorkConnection(context);

            return;
        }

    }


}
