/*
 * Fetches startup banner ads and, from data saved by an earlier fetch, picks one to show.
 * checkBanner, four seconds after it is called, requests the banners, saves the whole response as
 * JSON in preferences and starts Glide loads of every image into the disk cache.
 * initAdvertisingUrl reads that JSON, starts at a saved index and walks the list once looking for
 * an image already in the cache. The first hit fills getAdvertImage and getAdvertModel, and the
 * next index is saved so the banners rotate. getInstance hands out one shared instance, and
 * AdvertisingInitCallback.endInit marks the end of the lookup on every path.
 */
package com.pelvotra.superlive10.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.BaseSubscriber;
import com.pelvotra.superlive10.base.C;
import com.pelvotra.superlive10.base.IdentityConstants;
import com.pelvotra.superlive10.bean.StartBannerModel;
import com.pelvotra.superlive10.model.BaseRetrofit;
import com.pelvotra.superlive10.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 广告， banner管理器
 */

public class BannerManager {
    /**
     * Preference key for the last accepted banner response as JSON. It is removed when the server
     * returns no banners.
     */
    public static final String BANNER_MODEL_KEY = "BANNER_MODEL_KEY";
    /**
     * Preference key holding the index of the banner to try first at the next start.
     */
    public static final String BANNER_INDEX_KEY = "BANNER_INDEX_KEY";
    /**
     * The single shared instance, created lazily in getInstance.
     */
    private static BannerManager bannerManager;
    /**
     * Static and overwritten by every getInstance call, so the context in use is always the one
     * passed most recently. The constructor writes it as well.
     */
    private static Context mContext;
    /**
     * These options allow network loads. setAdvertModels uses them for preloading, so the images
     * end up in the disk cache.
     */
    protected RequestOptions mOptions;
    /**
     * Cache-only variant used during the startup lookup. An entry whose image is not cached yet
     * fails and is skipped instead of being downloaded.
     */
    protected RequestOptions mCacheOptions;
    /**
     * Written by the lookup loop on an io-scheduler thread, and meant to be read once endInit has
     * run.
     */
    private Bitmap mAdvertImage;
    private List<StartBannerModel.BodyBean> mBannerModelList;
    /**
     * The chosen banner entry. It is reset to null at the start of each initAdvertisingUrl call
     * and set only together with a non-null image.
     */
    private StartBannerModel.BodyBean mAdvertModel;
    /**
     * 上次展示的 banner 的index
     */

    private int mIndex;


    public Bitmap getAdvertImage() {
        return mAdvertImage;
    }

    public StartBannerModel.BodyBean getAdvertModel() {
        return mAdvertModel;
    }
    /**
     * Builds both Glide option sets once. They differ only in onlyRetrieveFromCache.
     */
    private BannerManager(Context context) {
        this.mCacheOptions = new RequestOptions().dontTransform().onlyRetrieveFromCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.mOptions = new RequestOptions().dontTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        this.mContext = context;
    }

    /**
     * 获取广告
     */
    public  void checkBanner() {
        // Fires once, four seconds after the call. The timer emission is moved to an io thread
        // before preferences are read.
        Observable.timer(4, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Sends the version stored under UPDATE_VERSION_KEY, falling back to
                        // getVersion() when none is stored.
                        String updateVersion = BaseApplication.getSpUtil().getString(C.UPDATE_VERSION_KEY, BaseApplication.getVersion());
                        // The platform is sent as the literal "2", and the result is delivered on
                        // the main thread.
                        BaseRetrofit.getRetrofit(mContext).getStartBanner("2", updateVersion, IdentityConstants.getChannel())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<StartBannerModel>() {
                                    // Errors are swallowed, so a failed request leaves the
                                    // previously stored banner data in place.
                                    @Override
                                    public void onException(Throwable e) {

                                    }

                                    @Override
                                    public void onHttpException(int code, String msg) {

                                    }

                                    @Override
                                    public void onNext(StartBannerModel model) {
                                        // Only a status of 200 is accepted. Any other status, or a
                                        // null model, leaves the stored data unchanged.
                                        if (model != null && model.getStatus() == 200) {
                                            setAdvertModels(model);
                                        }
                                    }
                                });
                    }
                });
    }


    /**
     * 保存广告数据并预加载图片
     *
     */
    private void setAdvertModels(StartBannerModel model) {
        List<StartBannerModel.BodyBean> data = model.getBody();
        // A missing or empty list clears both keys, so the next initAdvertisingUrl finds no JSON
        // and ends at once.
        if (data == null || data.isEmpty()) {
            BaseApplication.getSpUtil().remove(BANNER_MODEL_KEY);
            BaseApplication.getSpUtil().remove(BANNER_INDEX_KEY);
            return;
        }
        mBannerModelList = data;
        // Stores the whole response, not just the list, so initAdvertisingUrl can parse it back as
        // a StartBannerModel. The saved index is left as is and gets clamped there if the new list
        // is shorter.
        BaseApplication.getSpUtil().putString(BANNER_MODEL_KEY, BaseApplication.getGson().toJson(model));
        // Catches only exceptions thrown while starting the loads. Glide reports failures of the
        // loads themselves later, through the target, not here.
        try {
            for (StartBannerModel.BodyBean bean : data) {
                // The bitmap is discarded by the empty onResourceReady. What remains is the
                // disk-cache entry that the cache-only startup lookup depends on.
                Glide.with(mContext.getApplicationContext())
                        .asBitmap()
                        .load(bean.getImgUrl())
                        .apply(mOptions)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            }
                        });
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Double-checked creation of the single instance. mContext is replaced on every call, even
     * after the instance exists.
     */
    public static BannerManager getInstance(Context context) {
        mContext = context;
        if (bannerManager == null) {
            synchronized (BannerManager.class) {
                if (bannerManager == null) {
                    bannerManager = new BannerManager(context);
                }
            }
        }
        return bannerManager;
    }

    /**
     * Picks the banner for this start from data saved by checkBanner. endInit runs on every path,
     * including missing data and errors, and is skipped only when callback is null.
     */
    public void initAdvertisingUrl(final AdvertisingInitCallback callback) {
        // An earlier launch's pick does not carry over: without a new one there is no banner.
        mAdvertModel = null;
        String bannerJsonData = BaseApplication.getSpUtil().getString(BANNER_MODEL_KEY, "");

        // No saved JSON, so the method ends without touching mAdvertImage.
        if (StringUtils.isEmpty(bannerJsonData)) {
            if (callback != null) {
                callback.endInit();
            }
            return;
        }
        StartBannerModel model = BaseApplication.getGson().fromJson(bannerJsonData, StartBannerModel.class);
        // A parsed response with an empty list is treated like missing data.
        if (model == null || model.getBody() == null || model.getBody().size() < 1) {
            if (callback != null) {
                callback.endInit();
            }
            return;
        }
        // Example: with 3 banners, showing index 2 stores 3, which is out of range here and
        // becomes 0. A shorter new list is handled the same way.
        mIndex = BaseApplication.getSpUtil().getInt(BANNER_INDEX_KEY, 0);
        if (mIndex < 0 || mIndex >= model.getBody().size()) {
            mIndex = 0;
        }
        mBannerModelList = model.getBody();
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> e) throws Exception {
                // Remembers where the walk began, so each entry is tried at most once.
                int startIndex = mIndex;
                // A do-while is needed because startIndex equals mIndex before the first step, and
                // a plain while would try nothing.
                do {
                    // get() on this FutureTarget blocks, which is why the work runs on the io
                    // scheduler. With the cache-only options, an uncached image fails instead of
                    // downloading.
                    FutureTarget<Bitmap> advertTarget = Glide.with(mContext)
                            .asBitmap()
                            .load(mBannerModelList.get(mIndex).getImgUrl())
                            .apply(mCacheOptions).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // Cleared each round, so a bitmap from an earlier iteration or launch cannot
                    // count as a hit.
                    mAdvertImage = null;
                    try {
                        // Any failure, such as a cache miss, is caught and leaves the image null,
                        // so the loop moves on to the next entry.
                        mAdvertImage = advertTarget.get();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    if (mAdvertImage != null) {
                        mAdvertImage.setDensity(2);
                        mAdvertModel = mBannerModelList.get(mIndex);
                        // Saves the index after the one shown, so the next startup tries the
                        // next entry first; an index past the end is read back as 0.
                        BaseApplication.getSpUtil().putInt(BANNER_INDEX_KEY, mIndex + 1);
                        break;
                    }
                    // Advances with wrap-around. With 3 entries starting at 1, the order tried is
                    // 1, 2, 0, and the loop stops when it returns to 1.
                    mIndex = mIndex + 1;
                    if (mIndex < 0 || mIndex >= mBannerModelList.size()) {
                        mIndex = 0;
                    }
                } while (startIndex != mIndex);
                // Emits once after the walk whether or not a hit was found, so endInit follows in
                // both cases.
                e.onNext(1);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (callback != null) {
                            callback.endInit();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.endInit();
                        }
                    }
                });
    }

    /**
     * A single notification that startup banner selection has finished.
     */
    public interface AdvertisingInitCallback {
        void endInit();
    }
}
