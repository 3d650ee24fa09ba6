/*
 * Application subclass that keeps process-wide shared objects in static fields and starts
 * third-party SDKs when the process starts. Those objects are the context, the SpUtil, the Gson
 * instance, a server time offset, version information and a main-screen flag. onCreate fills the
 * context, SpUtil and Gson, so their getters return null before it runs. checkVersionUpdate asks
 * the server for version information on an IO thread and stores the reply on the main thread, so
 * getVersionCheckModel stays null until a reply arrives. Other code reads all of this through the
 * static getters.
 */
package com.pelvotra.superlive10.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.bean.VersionCheckModel;
import com.pelvotra.superlive10.model.BaseRetrofit;
import com.pelvotra.superlive10.receiver.PackageReceiver;
import com.pelvotra.superlive10.utils.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * @describe：My Application
 */

public class BaseApplication extends Application {

    private static Gson mGson;
    private static SpUtil mSpUtil;
    private static Context mContext;
    /**
     * Offset in milliseconds that getCurrentTime adds to the device clock. It stays 0 until
     * setTimeDifference is called.
     */
    private static long mTimeDifference;
    private static VersionCheckModel mVersionCheckModel;
    public static int mScreenWidth;
    public static int mScreenHeight;
    private static String mVersion;
    /**
     * Starts true and changes only through setMainDestroy.
     */
    private static boolean mMainDestroy = true;

    /*
    在Application中初始化下拉刷新控件的样式（这里是源码中已有的样式）
     */
    static {
        // Runs when the class loads, before any SmartRefreshLayout exists. Each layout without its
        // own header then gets a MaterialHeader with a Bezier wave and a transparent primary
        // colour.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                MaterialHeader header = new MaterialHeader(context).setShowBezierWave(true);
                header.setPrimaryColors(Color.TRANSPARENT);
                return header;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because SpUtil, getChannel and getVersion all depend on this context.
        mContext = this;
        mSpUtil = new SpUtil(mContext);
        mGson = new Gson();
        // The channel and debug mode are set before init so the push SDK starts with them.
        JPushInterface.setChannel(mContext, IdentityConstants.getChannel());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initAppsFlyerSDK();
        // Package broadcasts reach no receiver declared in the manifest since SDK 26.
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        packageFilter.addDataScheme("package");
        registerReceiver(new PackageReceiver(), packageFilter);
    }

    public static void setVersionCheckModel(VersionCheckModel versionCheckModel) {
        mVersionCheckModel = versionCheckModel;
    }

    public static void checkVersionUpdate() {
        // When nothing is stored under UPDATE_VERSION_KEY, the installed versionName is sent
        // instead.
        String currentVersion = getSpUtil().getString(C.UPDATE_VERSION_KEY, getVersion());
        BaseRetrofit
                .
                        getRetrofit(mContext)
                .versionCheck("2", currentVersion,
                        IdentityConstants.getChannel(),
                        LanguageType.getLanguage(mContext))
                .
                        subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        new BaseSubscriber<VersionCheckModel>() {

                            @Override
                            public void onNext(VersionCheckModel versionCheckModel) {
                                // Only a successful reply updates the stored model; both error
                                // hooks are empty, so a failed check leaves the previous value.
                                setVersionCheckModel(versionCheckModel);
                            }

                            @Override
                            public void onException(Throwable e) {

                            }

                            @Override
                            public void onHttpException(int code, String msg) {

                            }
                        });
    }

    public static VersionCheckModel getVersionCheckModel() {
        return mVersionCheckModel;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files can load when onCreate
        // starts.
        MultiDex.install(base);
    }

    private void initAppsFlyerSDK() {

        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionDataMap) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }
        };

        // The key comes from the apps_flyer_key string resource; each attribution callback above
        // is empty.
        AppsFlyerLib.getInstance().init(getResources().getString(R.string.apps_flyer_key), conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static SpUtil getSpUtil() {
        return mSpUtil;
    }

    public static Gson getGson() {
        return mGson;
    }

    public static long getTimeDifference() {
        return mTimeDifference;
    }

    public static long getCurrentTime() {
        // Estimated server time: for example, an offset of 3000 returns the device clock plus
        // three seconds.
        return System.currentTimeMillis() + mTimeDifference;
    }

    public static void setTimeDifference(long timeDifference) {
        mTimeDifference = timeDifference;
    }

    public static String getVersion() {
        // Cached after the first call. The installed versionName is trimmed, and "1.0.0" is used
        // if the package lookup fails. A first call before onCreate would have no context to ask.
        if (mVersion == null) {
            PackageManager packageManager = mContext.getPackageManager();
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                mVersion = packInfo.versionName.trim();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                mVersion = "1.0.0";
            }
        }
        return mVersion;
    }

    public static void setMainDestroy(boolean destroy) {
        mMainDestroy = destroy;
    }

    public static boolean isMainDestroy() {
        return mMainDestroy;
    }
}
