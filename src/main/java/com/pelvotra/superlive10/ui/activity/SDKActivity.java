/*
 * Hosts a WebView page and acts as the native side of its JavaScript bridge. The inner AndroidJs
 * class receives JSON request strings from page scripts and starts login, payment, sharing,
 * rewarded-ad, analytics, storage and navigation work through several SDKs. It reports back by
 * calling the page function named in the request. Requests carry a data object plus success and
 * fail keys naming page functions; when an SDK answers later, those names wait in fields until its
 * listener or onActivityResult reads them. Replies to a page-supplied name pass through
 * buildJsCall, which checks the name and quotes the JSON payload, and then sendMessageToJs, which
 * needs a WebView handed in through setWebView. Bridge methods run off the main thread, so they
 * move to it with RxJava before touching the WebView or SDK dialogs.
 */
package com.pelvotra.superlive10.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.appsflyer.AppsFlyerLib;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.C;
import com.pelvotra.superlive10.base.IdentityConstants;
import com.pelvotra.superlive10.base.JavascriptType;
import com.pelvotra.superlive10.base.JumpType;
import com.pelvotra.superlive10.base.LanguageType;
import com.pelvotra.superlive10.bean.CloseWebviewCallbackModel;
import com.pelvotra.superlive10.manager.BannerManager;
import com.pelvotra.superlive10.receiver.NetBroadcastReceiver;
import com.pelvotra.superlive10.utils.Base64ImageUtil;
import com.pelvotra.superlive10.utils.FileUtils;
import com.pelvotra.superlive10.utils.GlideUtil;
import com.pelvotra.superlive10.utils.Installation;
import com.pelvotra.superlive10.utils.StringUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKActivity extends FragmentActivity {

    /**
     * Keys in each bridge request's JSON that name the page functions to call on success and on
     * failure; they are read with optString, so a missing key gives an empty name and the send
     * helpers then drop that reply.
     */
    private final String SUCCEED_CALLBACK_KEY = "success";
    private final String FAIL_CALLBACK_KEY = "fail";
    /**
     * Request code for the Google sign-in intent, matched in onActivityResult only after the
     * WhatsApp and WebViewActivity codes have been checked.
     */
    private int GOOGLE_SIGN_IN = 0x1;
    /**
     * Codes sent in the errorCode field of failure payloads: the first for a user cancel, the
     * second for other SDK errors; a few paths pass their own codes instead, such as the Vungle
     * play error and the Play Billing mapping in onGooglePayFail.
     */
    private final String mUserCancelCode = "-100";
    private final String mErrorCode = "-200";
    /**
     * Request code for WebViewActivity started by openWebView; its result may carry a follow-up
     * call for this page under PRE_WEB_VIEW_FUNC_PARAM.
     */
    private int PRE_WEB_VIEW_FUNC_REQUEST_CODE = 0x64;
    private int CLOSE_WEBVIEW_REQUEST_CODE = 0xC8;
    /**
     * Intent extra key under which preWebViewFunc stores the raw request JSON as this activity's
     * result, read back by the opening activity in onActivityResult.
     */
    protected final String PRE_WEB_VIEW_FUNC_PARAM = "PRE_WEV_VIEW_FUNC_PARAM";
    /**
     * Accepts a dotted chain of JavaScript identifiers, such as "app.onDone" or "$cb_1"; anything
     * with brackets, quotes, spaces or semicolons, such as "f();g", fails to match, so buildJsCall
     * only splices a bare name into the script it builds.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private GoogleApiClient mGoogleApiClient;
    private CallbackManager mFaceBookCallbackManager;
    /**
     * Each callback-name field holds the page function names from the most recent request of its
     * kind and is read when the SDK reports back; a second request before the first finishes
     * overwrites them, so the earlier request's outcome goes to the newer names.
     */
    private String mFacebookLoginSucceedCallback;
    private String mFacebookLoginFailCallback;
    private String mFacebookLogoutSucceedCallback;
    private String mFacebookLogoutFailCallback;
    protected BillingClient mBillingClient;
    private String mGooglePaySucceedCallback;
    private String mGooglePayFailCallback;
    private String mGooglePaySkuId;
    private String mGooglePayOrderId;
    protected ShareDialog mFaceBookShareDialog;
    private String mFacebookShareSucceedCallback;
    private String mFacebookShareFailCallback;
    /**
     * Set false when a Google rewarded ad is shown and true when the listener sees the video
     * completed; onRewardedVideoAdClosed reads it to choose between the success callback and the
     * user-cancel failure.
     */
    private boolean mOnGoogleAdvertisingCompleted;
    private String mGoogleAdvertisingSucceedCallback;
    private String mGoogleAdvertisingFailCallback;
    private String mGoogleLoginSucceedCallback;
    private String mGoogleLoginFailCallback;
    /**
     * Same role for the Facebook rewarded ad: reset in showFacebookAdvertising, set in
     * onRewardedVideoCompleted, read in onRewardedVideoClosed.
     */
    private boolean mFacebookAdvertisingCompleted;
    private RewardedVideoAd mFacebookRewardedVideoAd;
    private String mFacebookAdvertisingSuccessCallback;
    private String mFacebookAdvertisingFailCallback;
    private NetBroadcastReceiver mNetBroadcastReceiver;
    /**
     * Creation time in milliseconds; onResume and onPause skip their page notifications within 500
     * ms of it.
     */
    private long mAppStartTime;
    private String TAG = "mytest";
    private com.google.android.gms.ads.reward.RewardedVideoAd mRewardedVideoAd;
    protected BannerManager bannerManager;
    private String mWhatsAppShareSucceedCallback;
    private String mWhatsAppShareFailureCallback;
    protected WebView mWebView;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * closeCallback name given to the last WebViewActivity opened; onNewWebviewClose only acts on
     * an event carrying this same name, then clears it.
     */
    private String mCloseCallback;
    /**
     * Request code for the WhatsApp share intent; only results with this code are reported to the
     * stored WhatsApp callback names.
     */
    private int SHARE_WHATSAPP_REQUEST_CODE = 0x384;
    private MessageDialog mMessengerShareDialog;
    private String mMessengerShareSucceedCallback;
    private String mMessengerShareFailureCallback;


    /**
     * Order matters: initFacebookLogin creates mFaceBookCallbackManager, and initFacebookShare and
     * initMessengerShare register their dialogs on it, so they must run after it. The EventBus
     * registration pairs with the unregister in onDestroy and lets onNetError and
     * onNewWebviewClose receive events. initGoogleServiceCheck builds the billing and sign-in
     * clients only when Play services are available.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bannerManager = BannerManager.getInstance(this);
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.mAppStartTime = System.currentTimeMillis();
        EventBus.getDefault().register(this);
        initNetBroadcastReceiver();
        initGoogleBanner();
        initUnityBanner();
        initVungleBanner();
        initFacebookLogin();
        initFacebookShare();
        initGoogleServiceCheck();
        initFacebookBanner();
        initMessengerShare();
    }

    /**
     * Creates the Messenger dialog and routes its outcome, which arrives through
     * mFaceBookCallbackManager when onActivityResult forwards results, to the names stored by
     * shareToMessenger: success sends an empty data object, cancel the user-cancel code, and an
     * error the exception text with the general error code.
     */
    private void initMessengerShare() {
        mMessengerShareDialog = new MessageDialog(this);
        mMessengerShareDialog.registerCallback(mFaceBookCallbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        sendSucceedCallbackToJs(mMessengerShareSucceedCallback, new JSONObject());
                    }

                    @Override
                    public void onCancel() {
                        sendFailCallbackToJs(mMessengerShareFailureCallback, "用户取消", mUserCancelCode);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        sendFailCallbackToJs(mMessengerShareFailureCallback, e.toString(), mErrorCode);
                    }
                });
    }

    /**
     * Starts the Facebook audience network, builds a rewarded video for the placement id in
     * resources and begins loading it. Besides onCreate, showFacebookAdvertising calls this again
     * when the current ad is invalidated, which replaces mFacebookRewardedVideoAd with a fresh
     * instance and listener. Load errors are only logged, so a failed load shows up later as
     * showFacebookAdvertising returning false.
     */
    private void initFacebookBanner() {
        AudienceNetworkAds.initialize(this);
        mFacebookRewardedVideoAd = new RewardedVideoAd(this,
                getResources().getString(R.string.facebook_banner_video_id));
        mFacebookRewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                Log.e(TAG, "Facebook Banner Rewarded video ad failed to load: "
                        + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                Log.e(TAG, "Facebook Banner Rewarded video ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.e(TAG, "Facebook Banner Rewarded video ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.e(TAG, "Facebook Banner Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the user is eligible for a reward.
                mFacebookAdvertisingCompleted = true;
                Log.e(TAG, "Facebook Banner Rewarded video completed!");
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the
                // video by closing the app, or closing the end card.
                Log.e(TAG, "Facebook Banner Rewarded video ad closed!");
                // Reloads one second after the ad closes so the next showFacebookAdvertising can
                // find a loaded ad; the delayed work runs on the main thread.
                Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // null once the screen is destroyed
                                if (mFacebookRewardedVideoAd != null) {
                                    mFacebookRewardedVideoAd.loadAd();
                                }
                            }
                        });
                // Reports this viewing on the main thread: a completed video sends the success
                // callback, a video closed before completion sends the user-cancel failure, and an
                // empty callback name sends nothing.
                Observable.just(1).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                if (mFacebookAdvertisingCompleted) {
                                    if (!StringUtils.isEmpty(mFacebookAdvertisingSuccessCallback)) {
                                        sendSucceedCallbackToJs(mFacebookAdvertisingSuccessCallback, new JSONObject());
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(mFacebookAdvertisingFailCallback)) {
                                        sendFailCallbackToJs(mFacebookAdvertisingFailCallback, "用户取消", mUserCancelCode);
                                    }
                                }
                            }
                        });

            }
        });
        mFacebookRewardedVideoAd.loadAd();
    }

    /**
     * Only when Play services report SUCCESS are the billing client and the Google sign-in client
     * built, so pay and Google login depend on this check having passed at startup; on any other
     * code neither mBillingClient nor mGoogleApiClient is created.
     */
    private void initGoogleServiceCheck() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int googleApiAvailabilityCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (googleApiAvailabilityCode != ConnectionResult.SUCCESS) {
            googleApiAvailability.isUserResolvableError(googleApiAvailabilityCode);
        } else {
            initGooglePay();
            initGoogleLogin();
        }
    }


    /**
     * Requests the account id, basic profile and email, and builds a GoogleApiClient with
     * enableAutoManage, which ties the client's connect and disconnect to this activity's
     * lifecycle; the login bridge method later takes the sign-in intent from this client.
     * Connection failures are ignored.
     */
    private void initGoogleLogin() {
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();
        mGoogleApiClient = new GoogleApiClient.Builder(this).
                enableAutoManage(this, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                }).addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions).build();
    }

    /**
     * Initialises Vungle with the app id and, once that succeeds, preloads the video placement so
     * showVungleAdvertising can find it through Vungle.canPlayAd; init and load errors are
     * ignored, which simply leaves canPlayAd false.
     */
    private void initVungleBanner() {
        Vungle.init(getResources().getString(R.string.vungle_banner_app_id), getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Vungle.loadAd(getResources().getString(R.string.vungle_banner_video_id), new LoadAdCallback() {
                    @Override
                    public void onAdLoad(String s) {
                    }

                    @Override
                    public void onError(String s, Throwable throwable) {
                    }
                });
            }

            @Override
            public void onAutoCacheAdAvailable(String s) {
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    /**
     * Initialises Unity monetization with the game id; showUnityAdvertising later polls readiness
     * of the "rewardedVideo" placement itself, and this listener only logs state changes.
     */
    private void initUnityBanner() {
        UnityMonetization.initialize(this, getResources().getString(R.string.unity_banner_game_id), new IUnityMonetizationListener() {
            @Override
            public void onPlacementContentReady(String s, PlacementContent placementContent) {
            }

            @Override
            public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {
                Log.i("mytest", "unityBanner , s = " + s + " , placementContent = " + placementContent + " , placementContentState = " + placementContentState + " , placementContentState1 = " + placementContentState1);
            }

            @Override
            public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

            }
        });
    }


    /**
     * MobileAds.initialize runs on a new thread, while the rewarded ad instance, its listener and
     * the first load are set up straight away on the calling thread. Completion sets
     * mOnGoogleAdvertisingCompleted and starts the next load; closing reports success or
     * user-cancel from that flag.
     */
    protected void initGoogleBanner() {
        Observable.just(10).observeOn(Schedulers.newThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                MobileAds.initialize(SDKActivity.this, getResources().getString(R.string.google_banner_app_id));
            }
        });
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(SDKActivity.this);
        mRewardedVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The close is reported on the main thread because the send helpers call into the
                // WebView; the flag set by onRewardedVideoCompleted picks which callback runs.
                Observable.just(1).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                if (mOnGoogleAdvertisingCompleted) {
                                    if (!StringUtils.isEmpty(mGoogleAdvertisingSucceedCallback)) {
                                        sendSucceedCallbackToJs(mGoogleAdvertisingSucceedCallback, new JSONObject());
                                    }
                                } else {
                                    if (!StringUtils.isEmpty(mGoogleAdvertisingFailCallback)) {
                                        sendFailCallbackToJs(mGoogleAdvertisingFailCallback, "用户取消", mUserCancelCode);
                                    }
                                }
                            }
                        });
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.e("mytest", "加载广告google失败");
            }

            // Marks the reward as earned before the close arrives and preloads the next ad at
            // once, so a later showGoogleAdvertising call can find one loaded.
            @Override
            public void onRewardedVideoCompleted() {
                mOnGoogleAdvertisingCompleted = true;
                mRewardedVideoAd.loadAd(getResources().getString(R.string.google_banner_video_id), new
                        AdRequest.Builder().build());
            }
        });
        mRewardedVideoAd.loadAd(getResources().getString(R.string.google_banner_video_id), new
                AdRequest.Builder().build());
    }


    /**
     * Must be called with the page's WebView before any reply can reach it; every send path checks
     * mWebView and drops the script while it is null.
     */
    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }


    /**
     * Link mode shows a link share with the quote, image mode first loads imgUrl as a bitmap with
     * Glide, and base64 mode decodes data.imgBase64 before the dialog opens. In each case the
     * success and fail names are stored just before show, and the callback registered in
     * initFacebookShare reports the result. An unknown mode, or any exception during setup, such
     * as a missing data object in base64 mode, sends a failure through
     * sendFailCallbackToJsByMainThread. The type argument is not read here.
     */
    private void shareToFacebook(final String imgUrl, final String linkUrl, final String quote, int type, int mode, final JSONObject jsonObject) {
        try {
            if (mode == JavascriptType.SHARE_MODE_LINK) {
                Observable.just(1).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                .setContentUrl(Uri.parse(linkUrl))
                                .setQuote(quote)
                                .build();
                        mFacebookShareSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                        mFacebookShareFailCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                        mFaceBookShareDialog.show(shareLinkContent);
                    }
                });
            } else if (mode == JavascriptType.SHARE_MODE_IMAGE) {
                Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Glide.with(SDKActivity.this).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.i("mytest", "share Bitmap = " + resource);
                                SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(resource).build();
                                SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                                mFacebookShareSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                                mFacebookShareFailCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                                mFaceBookShareDialog.show(sharePhotoContent);
                            }
                        });
                    }
                });
            } else if (mode == JavascriptType.SHARE_MODE_IMAGE_BASE64) {
                JSONObject data = jsonObject.optJSONObject("data");
                String imgBase64 = data.optString("imgBase64");
                // The base64 string is decoded on the calling bridge thread, since Observable.just
                // evaluates its argument immediately; only building the content and showing the
                // dialog run on the main thread.
                Observable.just(Base64ImageUtil.stringToBitmap(imgBase64)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
                        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
                        mFacebookShareSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                        mFacebookShareFailCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                        mFaceBookShareDialog.show(sharePhotoContent);
                    }
                });
            } else {
                sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
        }
    }


    /**
     * Shares through an ACTION_SEND intent aimed at packageName, or at whatever app the system
     * offers when packageName is empty. A non-zero code starts it for a result so onActivityResult
     * can report; with code 0 it is just started, and since onActivityResult only reports
     * SHARE_WHATSAPP_REQUEST_CODE, the stored names get no answer. A missing data object throws
     * JSONException and reports failure at once.
     */
    private void shareByPackage(final String packageName, final String imgUrl, final String linkUrl, final String quote, int type, int mode, final JSONObject jsonObject, int code) {
        try {
            JSONObject data = jsonObject.getJSONObject("data");
            String imgBase64 = data.optString("imgBase64");
            Intent intent = null;
            if (mode == JavascriptType.SHARE_MODE_LINK) {
                intent = new Intent(Intent.ACTION_SEND);
                if (!StringUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }
                intent.setType("text/plain");
                // The text is the quote, a space and a hash, then the link: quote "Join" and link
                // "abc" give "Join #abc".
                intent.putExtra(Intent.EXTRA_TEXT, quote + " #" + linkUrl);
            } else if (mode == JavascriptType.SHARE_MODE_IMAGE) {
                // With an image URL, GlideUtil resolves it to a local file path asynchronously;
                // the intent is built, started and its callback names stored inside that callback,
                // so the method returns here instead of reaching the shared start code below. An
                // empty imgUrl leaves intent null and takes the failure branch.
                if (!StringUtils.isEmpty(imgUrl)) {
                    Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            GlideUtil.getImagePath(SDKActivity.this, imgUrl, new GlideUtil.GetHttpImagePathCallback() {
                                @Override
                                public void onSucceed(String path) {
                                    Intent shareImageIntent =
                                            createShareImageIntentByPackage(packageName, path, quote, linkUrl);
                                    if (shareImageIntent != null) {
                                        if (code != 0) {
                                            startActivityForResult(shareImageIntent, code);
                                        } else {
                                            startActivity(shareImageIntent);
                                        }
                                        mWhatsAppShareSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                                        mWhatsAppShareFailureCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                                    } else {
                                        sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
                                    }
                                }

                                @Override
                                public void onFailure(String errMsg) {
                                    sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
                                }
                            });
                        }
                    });
                    // the image callback above reports success or failure itself
                    return;
                }
            } else if (mode == JavascriptType.SHARE_MODE_IMAGE_BASE64) {
                // Base64 mode writes the decoded image to the file given by
                // FileUtils.getBase64ImageFile and shares that file through the same intent
                // builder as URL images.
                String imageFilePath = FileUtils.getBase64ImageFile(this).getAbsolutePath();
                Base64ImageUtil.decoderBase64File(imgBase64, imageFilePath);
                intent = createShareImageIntentByPackage(packageName, imageFilePath, quote, linkUrl);
            }
            if (intent != null) {
                if (code != 0) {
                    startActivityForResult(intent, code);
                } else {
                    startActivity(intent);
                }
                mWhatsAppShareSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                mWhatsAppShareFailureCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
            } else {
                sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
        } catch (Exception e) {
            e.printStackTrace();
            sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持类型", mErrorCode);
        }
    }

    private Intent createShareImageIntentByPackage(final String packageName, String imageFilePath, String quote, String linkUrl) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageFilePath));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        if (!StringUtils.isEmpty(packageName)) {
            shareIntent.setPackage(packageName);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, quote + " #" + linkUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }


    /**
     * Builds a Messenger generic template with one URL button pointing at linkUrl, the title
     * falling back to the app_name string when empty and the quote as subtitle; image mode also
     * sets imgUrl as the element image and needs it non-empty. The page id comes from the
     * facebook_app_id string. Any other mode, or image mode without a URL, leaves content null and
     * sends a failure instead of opening the dialog.
     */
    private void shareToMessenger(String imgUrl, String linkUrl, String title, String quote, int type, int mode, final JSONObject jsonObject) {
        title = StringUtils.isEmpty(title) ? getResources().getString(R.string.app_name) : title;
        ShareMessengerURLActionButton button = new ShareMessengerURLActionButton.Builder()
                .setTitle(title)
                .setUrl(Uri.parse(linkUrl))
                .build();
        ShareMessengerGenericTemplateContent content = null;
        if (mode == JavascriptType.SHARE_MODE_LINK) {
            ShareMessengerGenericTemplateElement element = new ShareMessengerGenericTemplateElement.Builder()
                    .setTitle(title).setSubtitle(quote).setButton(button).build();
            content = new ShareMessengerGenericTemplateContent.Builder()
                    .setPageId(getResources().getString(R.string.facebook_app_id))
                    .setGenericTemplateElement(element)
                    .build();
        } else if (mode == JavascriptType.SHARE_MODE_IMAGE && !StringUtils.isEmpty(imgUrl)) {
            ShareMessengerGenericTemplateElement element = new ShareMessengerGenericTemplateElement.Builder()
                    .setImageUrl(Uri.parse(imgUrl)).setTitle(title).setSubtitle(quote).setButton(button).build();
            content = new ShareMessengerGenericTemplateContent.Builder()
                    .setPageId(getResources().getString(R.string.facebook_app_id))
                    .setGenericTemplateElement(element)
                    .build();
        }
        if (content != null) {
            mMessengerShareDialog.show(content);
            mMessengerShareSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
            mMessengerShareFailureCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
        } else {
            sendFailCallbackToJsByMainThread(jsonObject.optString(FAIL_CALLBACK_KEY), "不支持该类型", mErrorCode);
        }
    }

    /**
     * Fetches the user's profile with a Graph "me" request and reports it to the stored Facebook
     * login names. The picture field arrives as nested JSON, {"data":{"url":...}}, so it is parsed
     * twice to reach the URL; if a level is missing, userIcon stays null and the login still
     * succeeds. A null response object sends the general error instead.
     */
    private void getFacebookUserInfo(final AccessToken accessToken) {
        Log.i("mytest", "accessToken  = " + accessToken);
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Log.i("mytest", "JSONObject  = " + object);
                        Log.i("mytest", "response  = " + response.toString());
                        if (object == null) {
                            sendFailCallbackToJs(mFacebookLoginFailCallback, "未知错误", mErrorCode);
                        } else {
                            String userId = object.optString("id");
                            String userName = object.optString("name");
                            String userIconStr = object.optString("picture");
                            String userIcon = null;
                            String userEmailStr = object.optString("email");
                            String unionId = object.optString("token_for_business");
                            try {
                                JSONObject pictureJSONObject = new JSONObject(userIconStr);
                                String data = pictureJSONObject.getString("data");
                                JSONObject dataJSONObject = new JSONObject(data);
                                userIcon = dataJSONObject.getString("url");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            //返回参数
                            try {
                                // Success payload: type "1" marks a Facebook login, where Google
                                // sign-in uses "2"; userId and token come from the access token
                                // rather than the Graph response, and expiresIn is the token
                                // expiry in epoch milliseconds from Date.getTime().
                                JSONObject returnParent = new JSONObject();
                                returnParent.put("type", "1");

                                JSONObject returnUserInfo = new JSONObject();
                                returnUserInfo.put("userId", accessToken.getUserId());
                                returnUserInfo.put("token", accessToken.getToken());
                                returnUserInfo.put("token", accessToken.getToken());
                                returnUserInfo.put("userName", userName);
                                returnUserInfo.put("userIcon", userIcon);
                                returnUserInfo.put("email", userEmailStr);
                                returnUserInfo.put("expiresIn", accessToken.getExpires().getTime());
                                returnUserInfo.put("unionId", unionId);

                                returnParent.put("userInfo", returnUserInfo);

                                sendSucceedCallbackToJs(mFacebookLoginSucceedCallback,
                                        returnParent);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
        // Lists the Graph fields the request asks for; id, name, email, token_for_business and
        // picture are the ones read in the callback above.
        Bundle parameters = new Bundle();
        parameters.putString(
                "fields",
                "id,name,link,email,short_name,token_for_business,picture"
        );
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Plays the Vungle placement only if Vungle reports it cached, returning true at once; the
     * outcome later goes to the succeed and fail names captured in this call rather than fields,
     * so overlapping calls keep their own callbacks. A play error sends code "-300", and onAdEnd
     * sends success only when completed is true.
     */
    private boolean showVungleAdvertising(final String succeed, final String fail) {
        boolean canPlayAd = Vungle.canPlayAd(getResources().getString(R.string.vungle_banner_video_id));
        if (canPlayAd) {
            Vungle.playAd(getResources().getString(R.string.vungle_banner_video_id), null, new PlayAdCallback() {
                @Override
                public void onError(String s, Throwable throwable) {
                    sendFailCallbackToJs(fail, "其他原因", "-300");
                }

                @Override
                public void onAdStart(String s) {
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                    if (completed) {
                        sendSucceedCallbackToJs(succeed, new JSONObject());
                    } else {
                        sendFailCallbackToJs(fail, "用户取消", mUserCancelCode);
                    }
                }
            });
            return true;
        }
        return false;

    }

    /**
     * Shows the Unity "rewardedVideo" placement only when it is ready and its content type is
     * SHOW_AD; any other content type returns false just like an unready placement. The finish
     * state is handed to the main thread, where COMPLETED sends success and every other state
     * sends the user-cancel failure.
     */
    private boolean showUnityAdvertising(final String succeed, final String fail) {
        boolean isReady = UnityMonetization.isReady("rewardedVideo");
        if (isReady) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent("rewardedVideo");
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ShowAdPlacementContent adPlacementContent = (ShowAdPlacementContent) placementContent;
                adPlacementContent.show(this, new IShowAdListener() {
                    @Override
                    public void onAdStarted(String s) {
                    }

                    @Override
                    public void onAdFinished(final String s, final UnityAds.FinishState finishState) {
                        Log.i("mytest", " s = " + s + " , state = " + finishState);
                        Observable.just(finishState).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UnityAds.FinishState>() {
                            @Override
                            public void accept(UnityAds.FinishState finishState) throws Exception {
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                    sendSucceedCallbackToJs(succeed, new JSONObject());
                                } else {
                                    sendFailCallbackToJs(fail, "用户取消", mUserCancelCode);
                                }

                            }
                        });
                    }
                });

                return true;
            }
        }
        return false;
    }


    /**
     * Clears the completed flag, then shows the Facebook ad only if it is loaded and not
     * invalidated, storing the names read by onRewardedVideoClosed. An invalidated ad makes
     * initFacebookBanner rebuild and reload it, but this call still returns false, so the caller
     * sends its failure or tries the next network.
     */
    private boolean showFacebookAdvertising(String succeed, String fail) {
        mFacebookAdvertisingCompleted = false;
        Log.e("mytest", "Facebook Banner , isAdLoaded = " + mFacebookRewardedVideoAd.isAdLoaded() + " , isAdInvalidated = " + mFacebookRewardedVideoAd.isAdInvalidated());
        if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdLoaded() && !mFacebookRewardedVideoAd.isAdInvalidated()) {
            mFacebookRewardedVideoAd.show();
            this.mFacebookAdvertisingSuccessCallback = succeed;
            this.mFacebookAdvertisingFailCallback = fail;
            return true;
        } else if (mFacebookRewardedVideoAd != null && mFacebookRewardedVideoAd.isAdInvalidated()) {
            initFacebookBanner();
        }

        return false;
    }


    /**
     * Clears the completed flag and shows the Google ad when loaded, storing the names read by
     * onRewardedVideoAdClosed. When no ad is loaded it starts a load and returns false, so a miss
     * now still prepares an ad for a later request.
     */
    private boolean showGoogleAdvertising(String succeed, String fail) {
        mOnGoogleAdvertisingCompleted = false;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            this.mGoogleAdvertisingSucceedCallback = succeed;
            this.mGoogleAdvertisingFailCallback = fail;
            return true;
        } else {
            mRewardedVideoAd.loadAd(getResources().getString(R.string.google_banner_video_id), new
                    AdRequest.Builder().build());
        }
        return false;
    }


    /**
     * Replies to a bridge request: param is the request's raw JSON, of which only the success name
     * is used, and object becomes the data of the standard success payload. Success "onLang" with
     * object {"lang":"en"} gives
     * javascript:onLang("{\"data\":{\"lang\":\"en\"},\"statusCode\":\"0\",\"statusMsg\":\"\"}"). A
     * rejected name returns before anything is queued; the script itself runs on the main thread.
     */
    public void sendMessageToJs(String param, JSONObject object) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            String success = jsonObject.optString("success");
            final String data = initSucceedCallback(object, "");
            final String succeedJs = buildJsCall(success, data);
            if (succeedJs == null) {
                return;
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(succeedJs);
                    e.onComplete();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    Log.i("mytest", "sendJs = " + s);
                    sendMessageToJs(s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs a javascript: URL in the page: before KitKat through loadUrl, from KitKat on through
     * evaluateJavascript with the returned value ignored. Callers must already be on the main
     * thread, and nothing runs while mWebView is null.
     */
    public void sendMessageToJs(final String script) {
        if (mWebView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.loadUrl(script);
            } else {
                mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        }
    }

    public class AndroidJs {
        @JavascriptInterface
        public void showAdvertising(final String param) {
            Log.i("mytest", "showAdvertising param = " + param);
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    e.onNext(param);
                    e.onComplete();
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String s) throws Exception {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        JSONObject data = jsonObject.getJSONObject("data");
                        int type = data.optInt("type");
                        String success = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                        String fail = jsonObject.optString(FAIL_CALLBACK_KEY);
                        Log.i("mytest", "showAdvertising type = " + type + " , thread = " + Thread.currentThread().getName());
                        if (type == JavascriptType.ADVERTISING_TYPE_GOOGLE) {
                            if (!showGoogleAdvertising(success, fail)) {
                                sendFailCallbackToJs(fail, "填充率不足", mErrorCode);
                            }
                        } else if (type == JavascriptType.ADVERTISING_TYPE_UNITY) {
                            if (!showUnityAdvertising(success, fail)) {
                                sendFailCallbackToJs(fail, "填充率不足", mErrorCode);
                            }
                        } else if (type == JavascriptType.ADVERTISING_TYPE_VUNGLE) {
                            if (!showVungleAdvertising(success, fail)) {
                                sendFailCallbackToJs(fail, "填充率不足", mErrorCode);
                            }
                        } else if (type == JavascriptType.ADVERTISING_TYPE_FACEBOOK) {
                            if (!showFacebookAdvertising(success, fail)) {
                                sendFailCallbackToJs(fail, "填充率不足", mErrorCode);
                            }
                        } else if (type == JavascriptType.ADVERTISING_TYPE_COLLECTION) {
                            JSONArray order = data.optJSONArray("order");
                            // Without an order list, these four channels are tried in this fixed
                            // sequence; a channel number matching none of the four JavascriptType
                            // constants is skipped without counting as a hit.
                            if (order == null || order.length() == 0) {
                                order = new JSONArray();
                                order.put("5");
                                order.put("1");
                                order.put("3");
                                order.put("2");
                            }
                            boolean hitAdvertising = false;
                            for (int i = 0; i < order.length(); i++) {
                                String channelStr = order.getString(i);
                                int channelNo = Integer.parseInt(channelStr);
                                if (channelNo == JavascriptType.ADVERTISING_TYPE_GOOGLE) { //GooGle
                                    if (showGoogleAdvertising(success, fail)) {
                                        hitAdvertising = true;
                                        break;
                                    }
                                } else if (channelNo == JavascriptType.ADVERTISING_TYPE_UNITY) {//Unity
                                    if (showUnityAdvertising(success, fail)) {
                                        hitAdvertising = true;
                                        break;
                                    }
                                } else if (channelNo == JavascriptType.ADVERTISING_TYPE_VUNGLE) {//Vungle
                                    if (showVungleAdvertising(success, fail)) {
                                        hitAdvertising = true;
                                        break;
                                    }
                                } else if (channelNo == JavascriptType.ADVERTISING_TYPE_FACEBOOK) {//facebook
                                    if (showFacebookAdvertising(success, fail)) {
                                        hitAdvertising = true;
                                        break;
                                    }
                                }
                            }
                            if (!hitAdvertising) {
                                sendFailCallbackToJs(fail, "填充率不足", mErrorCode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Above Lollipop it asks for storage permissions when writing is not granted, but sharing
         * goes on without waiting for the answer. data.type picks Messenger, WhatsApp (by package,
         * with SHARE_WHATSAPP_REQUEST_CODE so its result is reported), Facebook, or an untargeted
         * intent with code 0; data.mode then picks link, image URL or base64 image inside each.
         * Only a malformed request or missing data object is caught here; later failures go to the
         * fail name inside each share method.
         */
        @JavascriptInterface
        public void share(String param) {
            Log.i("mytest", "share param = " + param);
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                    if (ActivityCompat.checkSelfPermission(SDKActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(SDKActivity.this, new String[]{

                                Manifest.permission.READ_EXTERNAL_STORAGE,

                                Manifest.permission.WRITE_EXTERNAL_STORAGE,

                        }, 1);
                    }
                }
                JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                String imgUrl = data.optString("imgUrl");
                String linkUrl = data.optString("linkUrl");
                String quote = data.optString("quote");
                String title = data.optString("title");
                int type = data.optInt("type");
                int mode = data.optInt("mode");
                Log.i("mytest", "title = " + title + " , imgUrl = " + imgUrl + " , linkUrl = " + linkUrl + " , quote = " + quote + " , type = " + type);
                if (type == JavascriptType.SHARE_MESSENGER) {//Messenger
                    shareToMessenger(imgUrl, linkUrl, title, quote, type, mode, jsonObject);
                } else if (type == JavascriptType.SHARE_WHATSAPP) {//whatsApp
                    shareByPackage("com.whatsapp", imgUrl, linkUrl, quote, type, mode, jsonObject, SHARE_WHATSAPP_REQUEST_CODE);
                } else if (type == JavascriptType.SHARE_FACEBOOK) {
                    shareToFacebook(imgUrl, linkUrl, quote, type, mode, jsonObject);
                } else {
                    shareByPackage("", imgUrl, linkUrl, quote, type, mode, jsonObject, 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Facebook login stores its names first, then reuses an unexpired current token to fetch
         * the profile directly, or starts LoginManager, whose result reaches initFacebookLogin's
         * callback through onActivityResult. Google login stores its names and launches the
         * sign-in intent from mGoogleApiClient under GOOGLE_SIGN_IN; that client exists only when
         * Play services were available at startup.
         */
        @JavascriptInterface
        public void login(String param) {
            Log.i("mytest", "login param = " + param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                int type = data.optInt("type");
                Log.i("mytest", "login type = " + type);
                if (type == JavascriptType.LOGIN_TYPE_FACEBOOK) {
                    mFacebookLoginSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                    mFacebookLoginFailCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken != null && !accessToken.isExpired()) {
                        Observable.create(new ObservableOnSubscribe<AccessToken>() {
                            @Override
                            public void subscribe(ObservableEmitter<AccessToken> e) throws Exception {
                                e.onNext(accessToken);
                                e.onComplete();
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AccessToken>() {
                            @Override
                            public void accept(AccessToken accessToken) throws Exception {
                                getFacebookUserInfo(accessToken);
                            }
                        });
                    } else {
                        LoginManager.getInstance().logInWithReadPermissions(SDKActivity.this, Arrays.asList("public_profile", "user_friends", "email"));
                    }
                } else if (type == JavascriptType.LOGIN_TYPE_GOOGLE) {
                    mGoogleLoginSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                    mGoogleLoginFailCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Logs out of Facebook, then checks the current token: none or expired counts as success,
         * anything else sends the logout failure. Only the Facebook type is handled; other types
         * get no reply.
         */
        @JavascriptInterface
        public void logout(String param) {
            Log.i("mytest", "logout param = " + param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                int type = data.optInt("type");
                if (type == JavascriptType.LOGIN_TYPE_FACEBOOK) {
                    mFacebookLogoutSucceedCallback = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                    mFacebookLogoutFailCallback = jsonObject.optString(FAIL_CALLBACK_KEY);
                    LoginManager.getInstance().logOut();
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken == null || accessToken.isExpired()) {
                        Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                                e.onNext(1);
                                e.onComplete();
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                sendSucceedCallbackToJs(mFacebookLogoutSucceedCallback, new JSONObject());
                            }
                        });
                    } else {
                        Observable.create(new ObservableOnSubscribe<AccessToken>() {
                            @Override
                            public void subscribe(ObservableEmitter<AccessToken> e) throws Exception {
                                e.onNext(accessToken);
                                e.onComplete();
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AccessToken>() {
                            @Override
                            public void accept(AccessToken accessToken) throws Exception {
                                sendFailCallbackToJs(mFacebookLogoutFailCallback, "退出失败", mErrorCode);
                            }
                        });

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * With a non-empty data.skuId, records the order id, SKU and callback names, then launches
         * an in-app purchase flow. The outcome comes back in the PurchasesUpdatedListener built by
         * initGooglePay, which matches purchases against the saved SKU. An empty SKU gets no reply
         * at all, and mBillingClient is only created when Play services were available.
         */
        @JavascriptInterface
        public void pay(final String param) {
            Log.i("mytest", "pay param = " + param);
            try {
                final JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                String skuId = data.optString("skuId");
                String orderId = data.optString("orderId");
                if (!StringUtils.isEmpty(skuId)) {
                    mGooglePaySucceedCallback = jsonObject.optString("success");
                    mGooglePayFailCallback = jsonObject.optString("fail");
                    mGooglePayOrderId = orderId;
                    mGooglePaySkuId = skuId;
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(skuId).setType(BillingClient.SkuType.INAPP).build();
                    mBillingClient.launchBillingFlow(SDKActivity.this, flowParams);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends an AppsFlyer event named data.eventName whose values are the whole data object
         * turned into a map, eventName included; if the conversion yields null an empty map is
         * sent. The page gets an empty success reply right after, on the main thread.
         */
        @JavascriptInterface
        public void appsflyerEvent(final String param) {
            Log.i("mytest", "appsflyer param = " + param);
            try {
                final JSONObject paramJson = new JSONObject(param);
                JSONObject data = paramJson.getJSONObject("data");
                String eventName = data.optString("eventName");
                Map<String, Object> map = StringUtils.parseJSON2Map(data.toString());
                Log.i("mytest", "appsflyer map = " + map);
                if (map != null) {
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), eventName, map);
                } else {
                    AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), eventName, new HashMap<String, Object>());
                }
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(1);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        String success = paramJson.optString(SUCCEED_CALLBACK_KEY);
                        sendSucceedCallbackToJs(success, new JSONObject());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        /**
         * Logs a Firebase SELECT_CONTENT event with data.eventName as ITEM_NAME, then sends an
         * empty success reply on the main thread.
         */
        @JavascriptInterface
        public void firebaseEvent(final String param) {
            Log.i("mytest", "firebase param = " + param);
            try {
                final JSONObject paramJson = new JSONObject(param);
                JSONObject data = paramJson.getJSONObject("data");
                JSONObject eventValues = data.optJSONObject("eventValues");
                String eventName = data.optString("eventName");
                Map<String, Object> map = StringUtils.parseJSON2Map(data.toString());
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(1);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        String success = paramJson.optString(SUCCEED_CALLBACK_KEY);
                        sendSucceedCallbackToJs(success, new JSONObject());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Saves data.value under data.key as strings through the application's preference helper;
         * both are read with optString, so a missing key or value is stored as an empty string.
         * Replies with an empty success.
         */
        @JavascriptInterface
        public void setStorage(final String param) {
            Log.i("mytest", "setStorage param = " + param);
            try {
                final JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                String key = data.optString("key");
                String value = data.optString("value");
                BaseApplication.getSpUtil().putString(key,value);
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                        e.onNext(1);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        String success = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                        sendSucceedCallbackToJs(success, new JSONObject());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the string for data.key, defaulting to "" when absent, and replies through
         * sendMessageToJs(param, ...), which takes the success name from the same request: a key
         * never set gives {"value":""} as data.
         */
        @JavascriptInterface
        public void getStorage(String param) {
            Log.i("mytest", "getStorage param = " + param);
           try {
                JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                String key = data.optString("key");
                String value = BaseApplication.getSpUtil().getString(key,"");
                JSONObject valueParam = new JSONObject();
                valueParam.put("value",value);
                sendMessageToJs(param,valueParam);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
               e.printStackTrace();
           }
        }

        /**
         * Posts the string "APP_EXIT_ACTION" on the default EventBus and sends no reply to the
         * page.
         */
        @JavascriptInterface
        public void exitApp(String param) {
            Log.i("mytest", "exitApp param = " + param);
            EventBus.getDefault().post("APP_EXIT_ACTION");
        }

        /**
         * Replies with {"channel": ...} from IdentityConstants.getChannel(); the getters below
         * follow the same pattern of building a small object and passing it with the request to
         * sendMessageToJs.
         */
        @JavascriptInterface
        public void getChannel(String param) {
            Log.i("mytest", "getChannel param = " + param);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel",IdentityConstants.getChannel());
                sendMessageToJs(param,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports the version saved under C.UPDATE_VERSION_KEY, falling back to
         * BaseApplication.getVersion() when none is saved.
         */
        @JavascriptInterface
        public void getAppVersion(String param) {
            Log.i("mytest", "getAppVersion param = " + param);
            try {
                JSONObject jsonObject = new JSONObject();
                String version = BaseApplication.getSpUtil().getString(C.UPDATE_VERSION_KEY,BaseApplication.getVersion());
                jsonObject.put("version",version);
                sendMessageToJs(param,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports Build.VERSION.RELEASE and an isSimulator flag from the EasyProtectorLib emulator
         * check, whose callback is left empty because only the returned boolean is used.
         */
        @JavascriptInterface
        public void getOSVersion(String param) {
            Log.i("mytest", "getOSVersion param = " + param);
            try {
                JSONObject jsonObject = new JSONObject();
                String osVersion = Build.VERSION.RELEASE;
                jsonObject.put("osVersion",osVersion);
                boolean runningInEmulator = EasyProtectorLib.checkIsRunningInEmulator(SDKActivity.this, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String s) {

                    }
                });
                jsonObject.put("isSimulator",runningInEmulator);
                sendMessageToJs(param,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports the id returned by Installation.id for the application context.
         */
        @JavascriptInterface
        public void getUUID(String param) {
            Log.i("mytest", "getUUID param = " + param);
            try {
                JSONObject jsonObject = new JSONObject();
                String uuid = Installation.id(BaseApplication.getContext());
                jsonObject.put("uuid",uuid);
                sendMessageToJs(param,jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Three outcomes: webviewType WEBVIEW_TYPE_SYSTEM hands the URL to the system with
         * ACTION_VIEW; openType OPEN_TYPE_NEW starts WebViewActivity for a result and remembers
         * its closeCallback for onNewWebviewClose; anything else loads the URL into this page's
         * own WebView on the main thread. No success reply is sent in any case.
         */
        @JavascriptInterface
        public void openWebView(String param) {
            Log.i("mytest","openWebView param = " + param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.getJSONObject("data");
                final String url = data.optString("url");
                String statusBarBg = data.optString("statusBarBg");
                String title = data.optString("title");
                final int pageType = data.optInt("pageType");
                int openType = data.optInt("openType");
                String closeCallback = data.optString("closeCallback");
                int webviewType = data.optInt("webviewType");
                if (webviewType == JumpType.WEBVIEW_TYPE_SYSTEM){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else {
                    if (openType == JumpType.OPEN_TYPE_NEW) {
                        Intent intent = new Intent(SDKActivity.this, WebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("statusBarBg", statusBarBg);
                        intent.putExtra("title", title);
                        intent.putExtra("pageType", pageType);
                        intent.putExtra("pageType", pageType);
                        intent.putExtra("closeCallback", closeCallback);
                        mCloseCallback = closeCallback;
                        startActivityForResult(intent, PRE_WEB_VIEW_FUNC_REQUEST_CODE);
                    } else {
                        Observable.just(url).observeOn(AndroidSchedulers.mainThread()).
                                subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String url) throws Exception {
                                        if (mWebView != null) {
                                            if (pageType == JumpType.PAGE_TYPE_LOCAL) {
                                                if (!url.startsWith("http")){
                                                    String localPageUrl = String.format("file://%s%s", FileUtils.getHtmlIndexFile(SDKActivity.this).getAbsolutePath(), url);
                                                    mWebView.loadUrl(localPageUrl);
                                                }else {
                                                    mWebView.loadUrl(url);
                                                }

                                            } else {
                                                mWebView.loadUrl(url);
                                            }
                                        }
                                    }
                                });
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Queues the success reply for the main thread and calls finish() straight away from the
         * bridge thread.
         */
        @JavascriptInterface
        public void closeWebView(final String param) {
            Log.i("mytest","closeWebView param =  " + param);
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    JSONObject jsonObject = new JSONObject(param);
                    String success = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                    sendSucceedCallbackToJs(success,new JSONObject());
                }
            });
            finish();
        }

        /**
         * Overload for pages that call closeWebView with no arguments; it finishes without any
         * reply.
         */
        @JavascriptInterface
        public void closeWebView() {
            Log.i("mytest","closeWebView  =  ");
            finish();
        }

        /**
         * On first start, tracked by C.IS_FIRST_START_APP_KEY defaulting to true, calls
         * firstStartApp() in the page and then stores false so later launches skip it; both steps
         * run together on the main thread.
         */
        @JavascriptInterface
        public void h5InitComplete(String param) {
            Log.i("mytest","h5InitComplete   param = " + param);
            if (BaseApplication.getSpUtil().getBoolean(C.IS_FIRST_START_APP_KEY,true)){
                Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        sendMessageToJs("javascript:firstStartApp()");
                        BaseApplication.getSpUtil().putBoolean(C.IS_FIRST_START_APP_KEY,false);
                    }
                });
            }
        }

        /**
         * The language is read when the Observable is subscribed, which happens on this bridge
         * thread since no subscribeOn is set; only the success reply with {"lang": ...} moves to
         * the main thread.
         */
        @JavascriptInterface
        public void getLang(String param) {
            Log.i("mytest","getLang param = " +param);
            try {
                final JSONObject jsonObject = new JSONObject(param);
                Observable.create(new ObservableOnSubscribe<JSONObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                        JSONObject json = new JSONObject();
                        String language = LanguageType.getLanguage(SDKActivity.this);
                        json.put("lang",language);
                        e.onNext(json);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject json) throws Exception {
                        String success = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                        sendSucceedCallbackToJs(success,json);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Applies data.lang through LanguageType.switchLanguage, saves it under
         * "LANGUAGE_SAVE_KEY" and echoes {"lang": ...} back as the success data.
         */
        @JavascriptInterface
        public void changeLang(String param) {
            Log.i("mytest","changeLang  =  " + param);
           try {
                final JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.optJSONObject("data");
                final String language = data.optString("lang");
                LanguageType.switchLanguage(language,SDKActivity.this);
               BaseApplication.getSpUtil().putString("LANGUAGE_SAVE_KEY",language);
               Observable.create(new ObservableOnSubscribe<JSONObject>() {
                    @Override
                    public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                        JSONObject json = new JSONObject();
                        json.put("lang",language);
                        e.onNext(json);
                        e.onComplete();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject json) throws Exception {
                        String success = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                        sendSucceedCallbackToJs(success,json);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets this activity's RESULT_OK data to the raw request; the activity that started this
         * one with PRE_WEB_VIEW_FUNC_REQUEST_CODE receives it once this one finishes, and its
         * onActivityResult calls data.funcName with data.params in its own page. This page itself
         * only gets an empty success reply.
         */
        @JavascriptInterface
        public void preWebViewFunc(final String param) {
            Log.i("mytest","preWebViewFunc  =  " + param);
            Intent intent = new Intent();
            intent.putExtra(PRE_WEB_VIEW_FUNC_PARAM,param);
            setResult(RESULT_OK,intent);
            Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    JSONObject jsonObject = new JSONObject(param);
                    sendSucceedCallbackToJs(jsonObject.optString(SUCCEED_CALLBACK_KEY),new JSONObject());
                }
            });


        }

        /**
         * Sets the JPush alias to data.ename on the main thread; a response code of 0 sends
         * success, any other code sends the fail name with code "-100". The second consumer
         * absorbs exceptions thrown in the handler, such as one from a missing data object, rather
         * than leaving them as unhandled RxJava errors.
         */
        @JavascriptInterface
        public void jiguangPushRegeister(String param) {
            Log.i("mytest","jiguangPushRegeister  =  " + param);
            try {
                final JSONObject jsonObject = new JSONObject(param);
                Observable.just(jsonObject).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject jsonObject) throws Exception {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String ename = data.optString("ename");
                                final String succeed = jsonObject.optString(SUCCEED_CALLBACK_KEY);
                                final String fail = jsonObject.optString(FAIL_CALLBACK_KEY);

                                JPushInterface.setAlias(SDKActivity.this, ename, new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                                        if (responseCode == 0){
                                            sendSucceedCallbackToJs(succeed,new JSONObject());
                                        }else {
                                            sendFailCallbackToJs(fail,"设置别名失败","-100");
                                        }
                                    }
                                });
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * Parses data.color with Color.parseColor on the main thread, for example "#336699" or
         * "#FF336699", and applies it with setStatusBar; an unparseable string throws
         * IllegalArgumentException there, which the error consumer prints. No reply is sent.
         */
        @JavascriptInterface
        public void changeAppStatusBarColor(String param) {
            Log.i("mytest","changeAppStatusBarColor  =  " + param);
            try {
                final JSONObject jsonObject = new JSONObject(param);
                JSONObject data = jsonObject.optJSONObject("data");
                String color = data.optString("color");
                Observable.just(color).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String color) throws Exception {
                        setStatusBar(Color.parseColor(color));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        /**
         * during is in seconds and interval in milliseconds: the pattern waits 0 ms, vibrates
         * during*1000 ms, pauses interval ms and repeats from index 0 until cancelled. The timer
         * cancels after time cycles, at least one, minus 10 ms: during 0.5, interval 200 and time
         * 3 give pattern {0,500,200} and a cancel at 3*(200+500)-10 = 2090 ms, followed by the
         * success reply. A missing data object ends in the generic catch with no reply.
         */
        @JavascriptInterface
        public void vibrate(final String param) {
            Log.i("mytest","vibrate = " + param);
            try {
                final JSONObject jsonObject = new JSONObject(param);
                final int interval = jsonObject.optJSONObject("data").optInt("interval");
                double during = jsonObject.optJSONObject("data").optDouble("during");
                int time = jsonObject.optJSONObject("data").optInt("time");
                Vibrator vibrator = (Vibrator) SDKActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {0,(long) (during * 1000),interval};
                vibrator.vibrate(pattern,0);
                long delay = (long) ((time <= 0 ? 1 : time) * (interval + (during * 1000))) - 10;
                Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Vibrator systemService = (Vibrator) SDKActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                        systemService.cancel();
                        JSONObject jsonObject = new JSONObject(param);
                        sendSucceedCallbackToJs(jsonObject.optString(SUCCEED_CALLBACK_KEY),new JSONObject());
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Standard success payload {"data": json, "statusCode": "0", "statusMsg": msg} as a string; on
     * JSONException it returns "", which buildJsCall still quotes into a call carrying an empty
     * string.
     */
    public String initSucceedCallback(JSONObject json, String msg) {
        try {
            JSONObject successJson = new JSONObject();
            successJson.put("data", json);
            successJson.put("statusCode", "0");
            successJson.put("statusMsg", msg);
            return successJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null when funcName is null or not a dotted identifier, which every sender treats as
     * "send nothing". Otherwise arg is passed as one JSON string literal, so the page function
     * receives text to parse rather than an object: funcName "cb" with arg {"a":1} gives
     * javascript:cb("{\"a\":1}").
     */
    private static String buildJsCall(String funcName, String arg) {
        if (funcName == null || !JS_FUNCTION_NAME.matcher(funcName).matches()) {
            return null;
        }
        return "javascript:" + funcName + "(" + JSONObject.quote(arg) + ")";
    }

    /**
     * Standard failure payload {"errorCode": code, "errorMsg": msg}, without data or statusCode;
     * Play Billing failures build their own payload with order details in onGooglePayFail.
     */
    public String initFailCallback(String errorMsg, String errorCode) {
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("errorCode", errorCode);
            errorJson.put("errorMsg", errorMsg);
            return errorJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Sends straight to the WebView, so callers must be on the main thread; nothing is sent when
     * the WebView is unset, the name is empty or buildJsCall rejected it.
     */
    private void sendSucceedCallbackToJs(String callback, JSONObject params) {
        String param = initSucceedCallback(params, "");
        String succeedCallback = buildJsCall(callback, param);
        Log.i("mytest", " sendSucceedCallbackToJs = " + callback);
        if (mWebView != null && !StringUtils.isEmpty(callback) && succeedCallback != null) {
            sendMessageToJs(succeedCallback);
        }
    }

    /**
     * Failure counterpart with the same thread rule and the same three checks.
     */
    private void sendFailCallbackToJs(String callback, String msg, String code) {
        String param = initFailCallback(msg, code);
        String failCallback = buildJsCall(callback, param);
        Log.i("mytest", "sendFailCallbackToJs = " + failCallback);
        if (mWebView != null && !StringUtils.isEmpty(callback) && failCallback != null) {
            sendMessageToJs(failCallback);
        }
    }

    /**
     * Failure sender usable from any thread: the payload and script are built on the calling
     * thread, and only the checks and the WebView call run on the main thread.
     */
    private void sendFailCallbackToJsByMainThread(final String callback, String msg, String code) {
        String param = initFailCallback(msg, code);
        final String failCallback = buildJsCall(callback, param);
        Log.i("mytest", "sendFailCallbackToJs = " + failCallback);
        Observable.just(callback).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String callback1) throws Exception {
                if (mWebView != null && !StringUtils.isEmpty(callback) && failCallback != null) {
                    sendMessageToJs(failCallback);
                }
            }
        });
    }


    /**
     * Builds the Play Billing client and starts its connection; setup results and disconnects are
     * only logged. On OK with a list, a purchase whose SKU equals the one saved by pay, while a
     * success name is still held, is reported with order and receipt fields, and the name is
     * cleared so it fires once. Every purchase in the list, matched or not, is consumed so the
     * in-app item can be bought again. Any other response goes to onGooglePayFail on the main
     * thread.
     */
    private void initGooglePay() {
        mBillingClient = BillingClient.newBuilder(this).
                setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
                        Log.i("mytest", "googlePay onPurchasesUpdated ,responseCode = " + responseCode);
                        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                            for (Purchase purchase : purchases) {
                                if (purchase.getSku().equals(mGooglePaySkuId) && mGooglePaySucceedCallback != null) {
                                    try {
                                        JSONObject data = new JSONObject();
                                        data.put("orderId", mGooglePayOrderId);
                                        data.put("skuId", mGooglePaySkuId);
                                        data.put("resultOrderId", purchase.getOrderId());
                                        // originalJson is parsed so the page receives it as a
                                        // nested object rather than an escaped string; if parsing
                                        // fails, this purchase gets no success reply, but the
                                        // consume below still runs.
                                        data.put("originalJson", new JSONObject(purchase.getOriginalJson()));
                                        data.put("packageName", purchase.getPackageName());
                                        data.put("purchaseTime", purchase.getPurchaseTime());
                                        data.put("signature", purchase.getSignature());
                                        data.put("sku", purchase.getSku());
                                        Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JSONObject>() {
                                            @Override
                                            public void accept(JSONObject jsonObject) throws Exception {
                                                sendSucceedCallbackToJs(mGooglePaySucceedCallback, jsonObject);
                                                mGooglePaySucceedCallback = null;
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                mBillingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(int responseCode, String s) {
                                        Log.i("mytest", "googlePay ,responseCode = " + responseCode);
                                        if (responseCode == 6) {
                                            return;
                                        }
                                    }
                                });

                            }
                        } else {
                            Observable.just(responseCode).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer integer) throws Exception {
                                    onGooglePayFail(integer);
                                }
                            });

                        }
                    }
                }).build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.i("mytest", "googlePay onBillingSetupFinished code = " + responseCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("mytest", "googlePay onBillingServiceDisconnected ");
            }
        });
    }

    /**
     * Does nothing unless a fail name is held. USER_CANCELED maps to "-400", ITEM_UNAVAILABLE to
     * "-300", SERVICE_UNAVAILABLE to "-500", and every other code also to "-500" with its own
     * message. The payload adds the saved orderId and skuId under data and is sent directly
     * through buildJsCall; the fail name is then cleared, so a later failure without a new pay
     * request sends nothing.
     */
    private void onGooglePayFail(int responseCode) {
        if (mGooglePayFailCallback != null) {
            try {
                String errorMsg;
                String errorCode;
                switch (responseCode) {
                    case BillingClient.BillingResponse.USER_CANCELED:
                        errorMsg = "用户取消";
                        errorCode = "-400";
                        break;
                    case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                        errorMsg = "无效的商品id";
                        errorCode = "-300";
                        break;
                    case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                        errorMsg = "网络链接失败";
                        errorCode = "-500";
                        break;

                    default:
                        errorMsg = "其他失败原因";
                        errorCode = "-500";
                        break;
                }
                JSONObject result = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("orderId", mGooglePayOrderId);
                data.put("skuId", mGooglePaySkuId);
                result.put("data", data);
                result.put("errorCode", errorCode);
                result.put("errorMsg", errorMsg);
                String jsCall = buildJsCall(mGooglePayFailCallback, result.toString());
                Log.i("mytest", "sendFailCallbackToJs = " + jsCall);
                if (jsCall != null) {
                    sendMessageToJs(jsCall);
                }
                mGooglePayFailCallback = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the Facebook share dialog on the shared callback manager, so its results arrive
     * through onActivityResult; success sends an empty success reply, cancel the user-cancel code,
     * and an error its text with the general error code, all to the names stored by
     * shareToFacebook.
     */
    private void initFacebookShare() {
        mFaceBookShareDialog = new ShareDialog(this);
        mFaceBookShareDialog.registerCallback(mFaceBookCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.i("mytest", "FaceBookShare Succeed , result = " + result);
                sendSucceedCallbackToJs(mFacebookShareSucceedCallback, new JSONObject());
            }

            @Override
            public void onCancel() {
                Log.i("mytest", "FaceBookShare Cancel");
                sendFailCallbackToJs(mFacebookShareFailCallback, "用户取消", mUserCancelCode);
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("mytest", "FaceBookShare error = " + error);
                sendFailCallbackToJs(mFacebookShareFailCallback, error.toString(), mErrorCode);
            }
        });
    }

    /**
     * Creates the callback manager that the share dialogs and onActivityResult also use, then
     * registers LoginManager's callback: success passes the new token to getFacebookUserInfo,
     * while cancel and error report to the Facebook login fail name.
     */
    private void initFacebookLogin() {
        mFaceBookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFaceBookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i("mytest", "logingResult  = " + loginResult.toString());
                //获取token
                final AccessToken accessToken = loginResult.getAccessToken();
                getFacebookUserInfo(accessToken);
            }

            @Override
            public void onCancel() {
                Log.i("mytest", "onCancel ");
                sendFailCallbackToJs(mFacebookLoginFailCallback, "用户取消", mUserCancelCode);
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                Log.i("mytest", "onError , err = " + error.toString());
                sendFailCallbackToJs(mFacebookLoginFailCallback, error.toString(), mErrorCode);
            }
        });

    }

    /**
     * Info and error log helpers sharing the fixed tag "SDKInIt".
     */
    protected void logI(String s) {
        Log.i("SDKInIt", s);
    }

    protected void logE(String s) {
        Log.e("SDKInIt", s);
    }

    /**
     * Results are handled in order: WhatsApp shares and WebViewActivity results return early, so
     * neither reaches the Facebook callback manager. Everything else goes to
     * mFaceBookCallbackManager, which handles Facebook login and share results, and a
     * GOOGLE_SIGN_IN result then becomes the type "2" login payload or, for any unsuccessful
     * sign-in, the user-cancel failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode = " + requestCode + " , resultCode = " + resultCode + " , data = " + data);
        if (requestCode == SHARE_WHATSAPP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                sendSucceedCallbackToJs(mWhatsAppShareSucceedCallback, new JSONObject());
            } else {
                // Any result other than RESULT_OK counts as a cancel.
                sendFailCallbackToJs(mWhatsAppShareFailureCallback, "用户取消", mUserCancelCode);
            }
            return;
        }
        if (requestCode == PRE_WEB_VIEW_FUNC_REQUEST_CODE){
            if (data != null){
                String preParam = data.getStringExtra(PRE_WEB_VIEW_FUNC_PARAM);
                try {
                    JSONObject jsonObject = new JSONObject(preParam).optJSONObject("data");
                    // A result carrying {"data":{"funcName":"refresh","params":"p"}} runs
                    // javascript:refresh("p") here; params is read as a string, so an object there
                    // arrives as its JSON text.
                    String jsCall = buildJsCall(jsonObject.optString("funcName"), jsonObject.optString("params"));
                    if (jsCall != null) {
                        sendMessageToJs(jsCall);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (mFaceBookCallbackManager != null) {
            mFaceBookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == GOOGLE_SIGN_IN) {
            GoogleSignInResult googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleSignInResult.isSuccess()) {
                GoogleSignInAccount account = googleSignInResult.getSignInAccount();
                try {
                    JSONObject returnUserInfo = new JSONObject();
                    returnUserInfo.put("userId", account.getId());
                    returnUserInfo.put("token", account.getIdToken());
                    returnUserInfo.put("userName", account.getDisplayName());
                    // A Google account may have no photo, so a null Uri is stored as null instead
                    // of calling toString on it.
                    returnUserInfo.put("userIcon", account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
                    returnUserInfo.put("email", account.getEmail());
                    JSONObject returnParent = new JSONObject();
                    returnParent.put("type", "2");
                    returnParent.put("userInfo", returnUserInfo);
                    sendSucceedCallbackToJs(mGoogleLoginSucceedCallback, returnParent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                sendFailCallbackToJs(mGoogleLoginFailCallback, "用户取消", mUserCancelCode);
            }
        }

    }

    /**
     * Any JSONObject posted on the default EventBus is passed, on the main thread, to the page's
     * networkError function as a quoted JSON string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetError(JSONObject jsonObject) {
        sendMessageToJs("javascript:networkError(" + JSONObject.quote(jsonObject.toString()) + ")");
    }

    /**
     * Only an event whose funcName equals the closeCallback saved by openWebView is sent on; the
     * page gets {"url": ...}, and mCloseCallback is cleared so a repeated event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewWebviewClose(CloseWebviewCallbackModel closeWebviewCallbackModel){
        if (!StringUtils.isEmpty(mCloseCallback) && !StringUtils.isEmpty(closeWebviewCallbackModel.funcName) &&
                mCloseCallback.equals(closeWebviewCallbackModel.funcName)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("url", closeWebviewCallbackModel.url);
                String jsCall = buildJsCall(closeWebviewCallbackModel.funcName, jsonObject.toString());
                if (jsCall != null) {
                    sendMessageToJs(jsCall);
                }
                mCloseCallback = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys the Facebook ad and nulls the field, which the delayed reload in
     * onRewardedVideoClosed checks. The receiver and EventBus registrations made in onCreate are
     * undone here.
     */
    @Override
    protected void onDestroy() {
        if (mFacebookRewardedVideoAd != null) {
            mFacebookRewardedVideoAd.destroy();
            mFacebookRewardedVideoAd = null;
        }
        super.onDestroy();
        unregisterReceiver(mNetBroadcastReceiver);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Registers NetBroadcastReceiver for Wi-Fi state, network state and connectivity change
     * broadcasts; it stays registered until onDestroy.
     */
    private void initNetBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

        intentFilter.addAction("android.net.wifi.STATE_CHANGE");

        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        mNetBroadcastReceiver = new NetBroadcastReceiver();

        registerReceiver(mNetBroadcastReceiver, intentFilter);
    }


    /**
     * Tells the page it is visible through activeScreen(), except within 500 ms of onCreate: a
     * resume 300 ms after creation is skipped, one at 800 ms is sent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAppStartTime != 0 && System.currentTimeMillis() - mAppStartTime > 500 && mWebView != null) {
            sendMessageToJs("javascript:activeScreen()");
        }
    }

    /**
     * Mirror of onResume: leaveScreen() is sent for pauses more than 500 ms after creation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mAppStartTime != 0 && System.currentTimeMillis() - mAppStartTime > 500 && mWebView != null) {
            sendMessageToJs("javascript:leaveScreen()");
        }
    }


    /**
     * From Marshmallow on, paints the status bar with statusColor and sets
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for light colours so the icons turn dark, or resets to
     * SYSTEM_UI_FLAG_VISIBLE for dark ones; white has luminance 1.0 and takes the light branch.
     * The two vendor calls then run on every version with true, and each returns false without
     * effect when its reflected fields are absent.
     */
    protected void setStatusBar(@ColorInt int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(statusColor);
            if (isLightColor(statusColor)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        MIUISetStatusBarLightMode(getWindow(), true);
        FlymeSetStatusBarLightMode(getWindow(), true);
    }

    /**
     * Looks up the static EXTRA_FLAG_STATUS_BAR_DARK_MODE on MiuiWindowManager$LayoutParams by
     * reflection and calls the window's setExtraFlags(value, mask): true sets the bit under its
     * own mask, false writes 0 under that mask to clear it. A missing class, field or method is
     * caught and gives false.
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean isDarkMode) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (isDarkMode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态条变黑
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Reads the static bit MEIZU_FLAG_DARK_STATUS_BAR_ICON and the instance field meizuFlags from
     * the window's LayoutParams, sets or clears that bit, and writes the params back with
     * setAttributes so the change applies. meizuFlags 0b0100 with bit 0b0001 becomes 0b0101 when
     * dark and stays 0b0100 when cleared. Any reflection failure gives false.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Relative luminance is gamma-corrected, so mid grey #808080 comes out near 0.22 and counts as
     * dark; only fairly bright colours reach the 0.5 threshold.
     */
    private boolean isLightColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }


}
