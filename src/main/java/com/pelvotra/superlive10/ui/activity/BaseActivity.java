package com.pelvotra.superlive10.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: the context for subclasses, the web view set-up with the bridge, the
 * transparent status bar and the exit of every screen on APP_EXIT_ACTION.
 */
public class BaseActivity extends SDKActivity {

    /**
     * The name under which the bundled page reaches the bridge (window.AndroidJs).
     */
    public static final String JS_INTERFACE_NAME = "AndroidJs";

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Sets the web view up for the bundled (file) and remote pages and adds the bridge. Links keep
     * loading inside the web view.
     */
    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new AndroidJs(), JS_INTERFACE_NAME);
    }

    /**
     * Makes the status bar transparent, with the page drawn under it.
     */
    protected void initWindow() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * The bridge's exitApp posts "APP_EXIT_ACTION"; every open screen closes on it. SDKActivity
     * registers this screen on EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppExit(String action) {
        if ("APP_EXIT_ACTION".equals(action)) {
            finish();
        }
    }
}
