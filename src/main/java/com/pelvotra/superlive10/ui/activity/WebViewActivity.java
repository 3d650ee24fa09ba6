/*
 * Shows a web page in a WebView, taking its address, title, header background, close callback and
 * page type from the Intent extras. onCreate resolves and loads the address. The hardware back key
 * and the back button both step through the WebView history before leaving, while the close button
 * leaves at once. When the activity is destroyed it posts the stored callback name and the last
 * URL on the default EventBus, so listeners elsewhere learn which page was closed.
 */
package com.pelvotra.superlive10.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.JumpType;
import com.pelvotra.superlive10.bean.CloseWebviewCallbackModel;
import com.pelvotra.superlive10.utils.FileUtils;
import com.pelvotra.superlive10.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.web_view)
    WebView mWebView;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.top_layout)
    RelativeLayout topLayout;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    /**
     * Read from the Intent for use in onDestroy; it is null when the extra is absent and is posted
     * unchanged.
     */
    private String closeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);



        setWebView(mWebView);
        initWebView(mWebView);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        String statusBarBg = getIntent().getStringExtra("statusBarBg");  //状态栏背景图
        closeCallback = getIntent().getStringExtra("closeCallback");    //关闭回调
        // Defaults to the remote type when the extra is missing; the value decides both how url is
        // resolved and whether topLayout is shown.
        int pageType = getIntent().getIntExtra("pageType", JumpType.PAGE_TYPE_REMOTE);          //是否显示返回,关闭

        Log.e("mytest", "pageType = " + pageType + " , url = " + url);

        if(StringUtils.isEmpty(url)){
            // finish() does not return, so the rest of onCreate still runs with no page loaded.
            finish();
        } else {
            // Only local pages are resolved against the HTML index file; startsWith("http") also
            // sends https addresses to the remote branch.
            if(pageType == JumpType.PAGE_TYPE_LOCAL && !url.startsWith("http")){
                File file = FileUtils.getHtmlIndexFile(mContext);
                mWebView.loadUrl(String.format("file://%s%s", file.getAbsolutePath(), url));
            } else {
                mWebView.loadUrl(url);
            }
        }

        if (title != null) {
            tvTitle.setText(title);
        }

        if(!StringUtils.isEmpty(statusBarBg)){
            Glide.with(this).load(statusBarBg).into(ivBackground);
        }

        // The back and close buttons sit in topLayout, so only third-party pages show them.
        topLayout.setVisibility(pageType == JumpType.PAGE_TYPE_THIRD ? View.VISIBLE : View.GONE);

        // Setting a client keeps link taps inside this WebView; each callback only logs and keeps
        // the default behaviour.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("mytest", "onPageStarted url = " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i("mytest", "onPageFinished url = " + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("mytest", "shouldOverrideUrlLoading url = " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down half of a back press is handled here; when there is no history, the
        // default handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            //表示按返回键 时的操作
            if (mWebView != null && mWebView.canGoBack()) { // 访问历史记录
                mWebView.goBack(); //后退
                return true;//已处理
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.btn_back, R.id.btn_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Follows the same rule as the hardware back key, but leaves by calling finish()
                // directly.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The URL must be read before destroy() below; it is the page showing at close, which may
        // differ from the one first loaded.
        CloseWebviewCallbackModel model = new CloseWebviewCallbackModel(
                closeCallback, mWebView.getUrl());
        EventBus.getDefault().post(model);
        mWebView.destroy();
    }
}
