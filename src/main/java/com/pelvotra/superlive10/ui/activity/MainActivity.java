package com.pelvotra.superlive10.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.JumpType;
import com.pelvotra.superlive10.bean.JumpNewUrlModel;
import com.pelvotra.superlive10.utils.FileUtils;
import com.pelvotra.superlive10.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main web page. It loads the first url (given the "url" extra of an opened push), follows
 * JumpNewUrlModel jumps and shows the custom push messages sent to it.
 */
public class MainActivity extends BaseActivity {

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * True while this page is resumed; MyJPushReceiver forwards custom messages only then.
     */
    public static boolean isForeground = false;

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ToastUtil.showToast(context, intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.setMainDestroy(false);

        WebView webView = new WebView(this);
        setContentView(webView);
        setWebView(webView);
        initWebView(webView);
        webView.loadUrl(FileUtils.getFirstLoadHtmlUrl(this, getIntent().getStringExtra("url")));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(MESSAGE_RECEIVED_ACTION));
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    /**
     * Loads the jump's url in this page through the bridge's openWebView (same page), so the
     * local/remote rule is the one the page itself gets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJumpNewUrl(JumpNewUrlModel model) {
        try {
            JSONObject data = new JSONObject();
            data.put("url", model.url);
            data.put("pageType", model.pageType);
            data.put("openType", JumpType.OPEN_TYPE_NORMAL);
            new AndroidJs().openWebView(new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        BaseApplication.setMainDestroy(true);
        super.onDestroy();
    }
}
