/*
 * Handles broadcasts from the JPush SDK: most are only logged, and two lead to action. A custom
 * message is forwarded as a local broadcast, but only while MainActivity is in the foreground. An
 * opened notification reads its JSON extras to choose a screen. Without a url it just brings the
 * app forward through startApp. With a url it either restarts MainActivity, or shows RouseActivity
 * and posts a JumpNewUrlModel on EventBus, and for the new-page open type it also opens
 * WebViewActivity.
 */
package com.pelvotra.superlive10.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.JumpType;
import com.pelvotra.superlive10.bean.JumpNewUrlModel;
import com.pelvotra.superlive10.ui.activity.MainActivity;
import com.pelvotra.superlive10.ui.activity.RouseActivity;
import com.pelvotra.superlive10.ui.activity.WebViewActivity;
import com.pelvotra.superlive10.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every exception is logged and swallowed, so a missing extras bundle or malformed JSON
        // ends handling.
        try {
            Bundle bundle = intent.getExtras();
            Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            Log.e("JIGUANG-Example", "bundle = " + bundle.toString());

            // The registration id is only logged.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                String extras = bundle.getString("cn.jpush.android.EXTRA");

                Log.d(TAG, "[MyReceiver] 用户点击打开了通知 EXTRA_EXTRA = " + extras);

                // A notification without extras just brings the app forward.
                if(StringUtils.isEmpty(extras)){
                    startApp(context);
                    return;
                }

                // Throws on a non-JSON EXTRA, which ends handling in the catch below without
                // opening anything.
                JSONObject extrasJson = new JSONObject(extras);

                // optString gives an empty string for a missing key, so a missing "url" also takes
                // the startApp path.
                String url = extrasJson.optString("url");
                if(StringUtils.isEmpty(url)){
                    startApp(context);
                    return;
                }
                String backgroundUrl = extrasJson.optString("statusBarBg");
                String title = extrasJson.optString("title");
                // optInt gives 0 when the key is missing or not numeric.
                int pageType = extrasJson.optInt("pageType");
                int openType = extrasJson.optInt("openType");  // 0 外置弹出webView 1 首页展示
                if(!StringUtils.isEmpty(url)) {
                    // When the main screen is destroyed, MainActivity is started fresh; only the
                    // normal open type passes the url to it.
                    if(BaseApplication.isMainDestroy()){
                        //直接返回应用
                        Intent mIntent = new Intent(context, MainActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //表示App界面的当前任务
                        if(openType == JumpType.OPEN_TYPE_NORMAL){
                            mIntent.putExtra("url", url);
                        }
                        context.startActivity(mIntent);
                    } else {
                        if(openType == JumpType.OPEN_TYPE_NORMAL){
                            //显示过渡页，稍后通过 EventBus 发送跳转消息
                            Intent mIntent = new Intent(context, RouseActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(mIntent);
                            // The jump event is posted on the main thread 100 ms after
                            // RouseActivity is started. onReceive returns without waiting for it.
                            Observable.timer(100, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            EventBus.getDefault().post(new JumpNewUrlModel(url, pageType));
                                        }
                                    });
                        }
                    }

                    // 0 外置弹出webView 1 首页展示
                    if(openType == JumpType.OPEN_TYPE_NEW){
                        Intent mIntent = new Intent(context, WebViewActivity.class);
                        mIntent.putExtra("url", url);
                        mIntent.putExtra("statusBarBg", backgroundUrl);
                        mIntent.putExtra("pageType", pageType);
                        mIntent.putExtra("title", title);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                    }

                }

                Log.i("JIGUANG-Example", "点击 title = " + title + " , backgroundUrl = " + backgroundUrl + " , url = " + url + " , openType = " + openType);

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The connection flag is read from the intent with a default of false, not from
                // the bundle.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        }catch (Exception e){
            Log.e(TAG, "[MyReceiver] onReceive failed - " + intent.getAction(), e);
        }
    }

    /**
     * Makes the same main-screen check as the url path, but posts no jump event.
     */
    private void startApp(Context context){
        if(BaseApplication.isMainDestroy()){
            //直接返回应用
            Intent mIntent = new Intent(context, MainActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    //表示App界面的当前任务
            context.startActivity(mIntent);
        } else {
            //显示过渡页
            Intent mIntent = new Intent(context, RouseActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one line per extra. The notification id and connection flag use typed getters,
        // and the JSON extra is expanded into one line per JSON key. Invalid JSON is logged and
        // adds nothing.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i("JIGUANG-Example", "This message has no Extra data");
                    // An empty extra adds no line.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //send msg to MainActivity
    private void processCustomMessage(Context context, Bundle bundle) {
        // While MainActivity is not in the foreground the message is dropped.
        if (MainActivity.isForeground) {
            String message = bundle.getString("cn.jpush.android.MESSAGE");
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
            msgIntent.putExtra("message", message);
            if (!StringUtils.isEmpty(extras)) {
                try {
                    JSONObject extraJson = new JSONObject(extras);
                    // extras is attached only when it parses as a non-empty JSON object. Invalid
                    // JSON is ignored, and the message is still sent.
                    if (extraJson.length() > 0) {
                        msgIntent.putExtra("extras", extras);
                    }
                } catch (JSONException e) {

                }

            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
        }
    }
}
