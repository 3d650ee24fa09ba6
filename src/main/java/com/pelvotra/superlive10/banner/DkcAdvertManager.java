/*
 * Keeps one shared manager for launch-screen adverts and pop-up alerts, fetched through
 * BannerModel and cached for later launches. Launch adverts are fetched with type 3, saved as
 * per-item JSON in SpUtil, and pre-cached: images through Glide, `.mp4` videos by a resumable HTTP
 * download to a disk file. At startup, initLoadAdvertImage moves the stored rotation index forward
 * and picks the next entry whose media is already on the device, exposing it through
 * getAdvertImage, getAdvertVideo, getEndTime and getAdvertModel. Alerts are fetched with type 2 by
 * loadAlertImage and shown by showAlertModels behind several flags and a stored last-show time.
 * sharedGlobalAdvertManage must be called first, because it sets the context and creates spUtil.
 */
package com.pelvotra.superlive10.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.pelvotra.superlive10.banner.view.HcHomePageNotifyView;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.bean.BaseBean;
import com.pelvotra.superlive10.impl.BaseNormalCallBack;
import com.pelvotra.superlive10.utils.ActivityJumpUtils;
import com.pelvotra.superlive10.utils.FileUtils;
import com.pelvotra.superlive10.utils.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DkcAdvertManager {
    /**
     * When true, showAlertModels refuses to show any alert. The field is public so that callers
     * can set it.
     */
    public boolean mColding; // 需要每次启动都要等待的状态
    /**
     * Set by pushNotification, or when the alert interval has not yet elapsed. While it stays
     * true, showAlertModels returns false for every alert.
     */
    protected boolean mHadShowAlert; // 每次启动只显示一次弹框
    protected Bitmap mAdvertImage;
    protected String mVideoUri;  // 广告视频的uri
    /**
     * Held weakly so the static singleton does not keep the dialog alive. processing() checks
     * whether it is still showing.
     */
    protected WeakReference<DkcAlertView> mAlertView;
    protected long mEndTime; // 广告结束时间 开屏广告需要用
    /**
     * Like mColding, this blocks alerts, and it also makes processing() return true.
     */
    public boolean mContinueOnce; // 是否需要暂停一次 等待状态
    /**
     * In-memory copy of the launch advert list, mirrored in SpUtil under
     * AdImageUrl0..AdImageUrl(n-1) plus AdImageUrlSize.
     */
    protected List<AdAlertViewModel.DataBean> mAdvertImageUrls;
    protected List<AdAlertViewModel.DataBean> mAlertImageUrls;
    protected AdAlertViewModel.DataBean mAdvertModel;
    /**
     * Position in mAdvertImageUrls of the advert chosen for this launch. It is persisted as
     * AdImageIndex so the next launch can move one step forward.
     */
    protected int mAdvertImageIndex;
    /**
     * Written by the download thread and read by mHandler on the handler's thread.
     */
    protected String mLocalUrl;  // 本地设备上存放视频的地址
    /**
     * True from the moment loadAlertImage starts until a failed or empty fetch, a shown alert, or
     * the last alert bitmap load finishing.
     */
    protected boolean mLoadingAlert; // 正在加载弹框图片
    protected static DkcAdvertManager sInstance;
    private static SpUtil spUtil;

    /**
     * Cache-only lookups never touch the network, so at launch an advert that was not pre-cached
     * fails fast and the next entry is tried.
     */
    protected RequestOptions mCacheOptions = new RequestOptions().dontTransform().onlyRetrieveFromCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    /**
     * Uses the same dontTransform and disk strategy as mCacheOptions but may fetch from the
     * network. It is used for pre-caching and for alert images.
     */
    protected RequestOptions mOptions = new RequestOptions().dontTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
    protected boolean mIsReady = false;  // 视频下载是否准备好了
    protected boolean mIsError = false;  // 视频下载的时候是否网络错误

    private static final int VIDEO_STATE_UPDATE   = 0;
    private static final int CACHE_VIDEO_READY    = 1;
    private static final int CACHE_VIDEO_UPDATE   = 2;
    private static final int CACHE_VIDEO_END      = 3;
    private static final int CACHE_BUFF           = 500*1024;
    private static final int READY_BUFF           = 200*1024;
    /**
     * Static, and replaced by the context passed to each sharedGlobalAdvertManage call.
     */
    private static Context mContext;
    /**
     * Built without an explicit Looper, so it binds to the thread that constructs the manager,
     * which must have one. Messages sent from the download thread are handled there.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Marks the cached video as usable and points mVideoUri at the local file.
                case CACHE_VIDEO_READY:
                    mIsReady = true;
                    mVideoUri = mLocalUrl;
                    break;
                // mVideoUri moves to the local file only after a network error was flagged, and
                // the flag is then cleared.
                case CACHE_VIDEO_UPDATE:
                    if (mIsError) {
                        mVideoUri = mLocalUrl;
                        mIsError = false;
                    }
                    break;
                case CACHE_VIDEO_END:
                    if (mIsError) {
                        mVideoUri = mLocalUrl;
                        mIsError = false;
                    }
                    break;
                case VIDEO_STATE_UPDATE:
                    // Posts itself again one second later, so once sent this message keeps
                    // repeating every 1000 ms.
                    mHandler.sendEmptyMessageDelayed(VIDEO_STATE_UPDATE, 1000);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Schedules a network refresh of the launch adverts 10 s (10 * 1000 ms) after construction.
     * The result is saved and pre-cached for the launches that read it later.
     */
    public DkcAdvertManager() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAdvertImage();
            }
        }, 10 * 1000);
    }

    /**
     * Synchronized, so concurrent first calls create a single instance. Later calls still replace
     * the static context, but spUtil is only created on the first call.
     */
    public static synchronized DkcAdvertManager sharedGlobalAdvertManage(Context context) {
        mContext = context;
        if (sInstance == null) {
            sInstance = new DkcAdvertManager();
        }
        if (spUtil == null) {
            spUtil = new SpUtil(mContext);
        }
        return sInstance;
    }
    public Bitmap getAdvertImage() {
        return mAdvertImage;
    }
    public String getAdvertVideo() {
        return mVideoUri;
    }
    public long getEndTime() {
        return mEndTime;
    }
    public AdAlertViewModel.DataBean getAdvertModel() {
        return mAdvertModel;
    }

    private boolean mIsShowAllAlert = false;

    /**
     * 需要异步执行
     *
     * @param delegate
     */
    public void initLoadAdvertImage(final InitDelegate delegate) {
        // Zero means nothing is stored or setAdvertModels cleared the list. The delegate is then
        // called synchronously, before this method returns.
        int size = spUtil.getInt("AdImageUrlSize", 0);
        if (size == 0) {
            if (delegate != null) {
                delegate.onInitEnd();
            }
            return;
        }

        Gson gson = new Gson();
        List<AdAlertViewModel.DataBean> data = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Missing or unparsable entries are skipped, so data may end up shorter than size.
            String itemJson = spUtil.getString(String.format("AdImageUrl%d", i), null);
            if (itemJson != null) {
                try {
                    AdAlertViewModel.DataBean model = gson.fromJson(itemJson, AdAlertViewModel.DataBean.class);
                    data.add(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (data.isEmpty()) {
            if (delegate != null) {
                delegate.onInitEnd();
            }
            return;
        }

        mAdvertImageUrls = data;
        // The stored index is the advert shown last time, so adding 1 picks the next one. For
        // example, stored 2 with 3 entries gives 3, which wraps to 0; no stored value gives -1 + 1
        // = 0.
        mAdvertImageIndex = spUtil.getInt("AdImageIndex", -1);
        mAdvertImageIndex += 1;

        Log.i("mytest", "广告 ： 当前位置 = " + mAdvertImageIndex + " , size = " + mAdvertImageUrls.size());

        if (mAdvertImageIndex < 0 || mAdvertImageIndex >= mAdvertImageUrls.size()) {
            mAdvertImageIndex = 0;
        }

        // The lookup runs off the main thread. onPostExecute calls the delegate on the main
        // thread, so callers should read getAdvertImage, getAdvertVideo and getEndTime only after
        // onInitEnd.
        new AsyncTask<Void, Long, Integer>(){

            @Override
            protected Integer doInBackground(Void... voids) {
                // 先从缓存中获取广告资源 图片或者是视频
                if (mAdvertImageUrls.get(mAdvertImageIndex).mMediaType == 1 || mAdvertImageUrls.get(mAdvertImageIndex).mMediaType == 0) {
                    int startIdx = mAdvertImageIndex;
                    // Walks the list once from startIdx, wrapping at the end, and stops at the
                    // first hit or back at the start. With 3 entries starting at 1 it tries 1, 2,
                    // 0. If every entry misses, mAdvertImage stays null and no index is saved.
                    do {
                        final FutureTarget<Bitmap> target = Glide.with(mContext)
                                .asBitmap()
                                .load(mAdvertImageUrls.get(mAdvertImageIndex).getPic())
                                .apply(mCacheOptions)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                        mAdvertImage = null;
                        try {
                            // get() blocks this background thread. A cache miss throws, leaving
                            // mAdvertImage null so the else branch moves on.
                            mAdvertImage = target.get();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mAdvertImage != null) {
                            mAdvertImage.setDensity(2);
                            mAdvertModel = mAdvertImageUrls.get(mAdvertImageIndex);
                            mEndTime = mAdvertModel.getEndTime();
                            // Only the index actually used is saved, so the next launch starts
                            // from the entry after it.
                            spUtil.putInt("AdImageIndex", mAdvertImageIndex);

                            break;
                        } else {
                            mAdvertImageIndex += 1;
                            if (mAdvertImageIndex < 0 || mAdvertImageIndex >= mAdvertImageUrls.size()) {
                                mAdvertImageIndex = 0;
                            }
                            if (startIdx == mAdvertImageIndex) {
                                break;
                            }
                        }
                    } while (true);

                } else if (mAdvertImageUrls.get(mAdvertImageIndex).mMediaType == 2) {
                    // 获取下载到本地的视频的uri地址
                    int startIdx = mAdvertImageIndex;
                    do {
                        // The expected local video path comes from the entry's URL and end time,
                        // and the entry is accepted only if that file already exists.
                        mVideoUri = VideoCacheManager.getUrlCacheName(mAdvertImageUrls.get(mAdvertImageIndex).getPic(), mAdvertImageUrls.get(mAdvertImageIndex).getEndTime());
                        boolean isExist = FileUtils.isFileExists(mVideoUri);
                        if (mVideoUri != null && isExist) {
                            mAdvertModel = mAdvertImageUrls.get(mAdvertImageIndex);
                            mEndTime = mAdvertModel.getEndTime();
                            spUtil.putInt("AdImageIndex", mAdvertImageIndex);
                            break;
                        } else {
                            mAdvertImageIndex += 1;
                            if (mAdvertImageIndex < 0 || mAdvertImageIndex >= mAdvertImageUrls.size()) {
                                mAdvertImageIndex = 0;
                            }
                            if (startIdx == mAdvertImageIndex) {
                                break;
                            }
                        }
                    } while (true);

                }
                return 1;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                if (delegate != null) {
                    delegate.onInitEnd();
                }
            }
        }.execute();
    }

    /**
     * Replaces the launch advert list, both in memory and in SpUtil.
     */
    protected void setAdvertModels(List<AdAlertViewModel.DataBean> adModels) {
        if (adModels == null || adModels.isEmpty()) {
            // 这里认为是告知数据里面是空数据，那么就要清空所有数据
            mAdvertImageUrls = null;

            // The size is read before the keys are removed so that every stored item key can be
            // deleted.
            int size = spUtil.getInt("AdImageUrlSize", 0);
            // 清空所有保存的数据
            for (int i = 0; i < size; i++) {
                spUtil.remove(String.format("AdImageUrl%d", i));
            }
            spUtil.remove("AdImageUrlSize");
            spUtil.remove("AdImageIndex");
            return;
        }

        // A list equal to the stored one (each entry the same JSON) is not saved again. Its media
        // is only re-checked, so a repeated fetch still finishes interrupted downloads.
        Gson gson = new Gson();
        boolean stored = adModels.size() == spUtil.getInt("AdImageUrlSize", 0);
        for (int i = 0; stored && i < adModels.size(); i++) {
            stored = gson.toJson(adModels.get(i)).equals(spUtil.getString(String.format("AdImageUrl%d", i), null));
        }
        // The new list is adopted in memory whether or not it matches the stored one.
        mAdvertImageUrls = adModels;
        if (stored) {
            // 检测下载完成了吗
            checkAdvertImageLoadState();
        } else {
            for (int i = 0, n = mAdvertImageUrls.size(); i < n; i++) {
                String itemJson = gson.toJson(mAdvertImageUrls.get(i));
                spUtil.putString(String.format("AdImageUrl%d", i), itemJson);
            }
            spUtil.putInt("AdImageUrlSize", mAdvertImageUrls.size());
            // Removing the index makes the next launch start at 0 (-1 + 1) in the new list.
            spUtil.remove("AdImageIndex");

            // 检测下载完成了吗
            checkAdvertImageLoadState();
        }
    }

    /**
     * Warms the caches that initLoadAdvertImage reads. Image entries go into Glide's disk cache
     * through an empty target, and video entries start a background download. Other media types
     * are ignored.
     */
    protected void checkAdvertImageLoadState() {
        for (AdAlertViewModel.DataBean data : mAdvertImageUrls) {
            if (data.mMediaType == 1 || data.mMediaType == 0) {
                // 只为预先缓存图片
                Glide.with(mContext.getApplicationContext()).asBitmap().load(data.getPic()).apply(mOptions).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    }
                });
            } else if (data.mMediaType == 2) {
                downloadVideoCache(data.getPic());
            }
        }
    }

    /**
     * 下载视频资源到本地缓存
     * */
    private void downloadVideoCache(final String videoUrl) {

        // Only `.mp4` URLs are downloaded, matching how loadAdvertImage marks entries with media
        // type 2.
        if (!videoUrl.endsWith(".mp4")){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                FileOutputStream out = null;
                InputStream is = null;
                try {
                    URL url = new URL(videoUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // The file name is the encoded URL without its first 10 characters. The same
                    // URL always maps to the same file, so a later call resumes that file.
                    String md5_name = ImageCacheUtil.MD5Encoder.encode(videoUrl).substring(10);
                    /* 设置本地缓存文件名 */
                    String localUrl = VideoCacheManager.getDiskCacheDir(mContext) + "/" + md5_name + ".mp4";
                    // When several videos download at once, each thread overwrites this shared
                    // field, so it ends up holding whichever path was set last.
                    mLocalUrl = localUrl;

                    File fl = new File(localUrl);

                    if (!fl.exists()) {
                        // 先生成这个文件 以备写入
                        fl.getParentFile().mkdirs();
                        fl.createNewFile();// 创建文件
                    }

                    //本地文件大小(即已开始下载的文件大小)
                    long threadStartPosition = fl.length();

                    // 以追加方式写入本地文件
                    out = new FileOutputStream(fl, true);

                    conn.setRequestProperty("User-Agent", "NetFox");
                    // 从本地已有长度处继续下载
                    conn.setRequestProperty("RANGE", "bytes=" + threadStartPosition + "-");

                    is = conn.getInputStream();
                    // 长度未知时放弃本次下载
                    if (conn.getContentLength() == -1) {
                        // This early return sends no CACHE_VIDEO_END, while the finally block
                        // still closes both streams.
                        return ;
                    }

                    byte[] buffer = new byte[1024 * 4];
                    int len = -1;

                    // Copies the body in 4 KB chunks, appending each one to the local file.
                    while( (len = is.read(buffer)) != -1 )
                    {
                        try {
                            out.write(buffer, 0, len); // 立即读取立即写入
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (fl.exists()){
                                FileUtils.deleteFile(localUrl);
                            }
                        }
                    }

                    // Reports completion to mHandler, which applies it on its own thread.
                    mHandler.sendEmptyMessage(CACHE_VIDEO_END);

                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    if( out != null )
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    if( is != null )
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }).start();
    }


    /**
     * True while a caller asked to wait once, while an alert dialog is still showing, or while
     * alert data or images are still loading.
     */
    public boolean processing() {
        return mContinueOnce || (mAlertView != null && mAlertView.get() != null && mAlertView.get().isShowing()) || mLoadingAlert;
    }
    /**
     * Suppresses alerts for the rest of this process.
     */
    public void pushNotification() {
        mHadShowAlert = true;
    }

    /**
     * 加载广告图片
     * */
    protected void loadAdvertImage() {
        // Errors are ignored here, so a failed fetch leaves the stored list as it was.
        BannerModel.getBanner(mContext, 3, new BaseNormalCallBack() {
            @Override
            public void onHttpException(int code, String reason) {

            }

            @Override
            public void onGetDataFailure(String failure) {

            }

            @Override
            public void onGetDataSucceed(BaseBean base) {
                AdAlertViewModel ad = (AdAlertViewModel) base;
                Log.i("mytest", "启动广告 base = " + base + " , ad = " + ad);
                // Each entry is typed by its URL suffix: 2 for `.mp4`, 1 for anything else. Only a
                // response with code 200 and a non-empty list reaches setAdvertModels.
                if (ad != null && ad.getCode() == 200 && ad.getData().size() > 0) {
                    for (AdAlertViewModel.DataBean data : ad.getData()){
                        Log.i("mytest", "启动广告 pic = " + data.getPic());
                        if (data.getPic().endsWith(".mp4")){
                            data.mMediaType = 2;
                        } else {
                            data.mMediaType = 1;
                        }
                    }
                    setAdvertModels(ad.getData());
                }
            }

        });
    }

    /**
     * 加载强弹窗数据
     * */
    public void loadAlertImage() {
        // Set before the request so processing() reports true while it is in flight.
        mLoadingAlert = true;
        BannerModel.getBanner(mContext, 2, new BaseNormalCallBack() {
            @Override
            public void onHttpException(int code, String reason) {
                mLoadingAlert = false;
            }

            @Override
            public void onGetDataFailure(String failure) {
                mLoadingAlert = false;
            }

            @Override
            public void onGetDataSucceed(BaseBean base) {
                AdAlertViewModel ad = (AdAlertViewModel) base;
                if (ad != null && ad.getCode() == 200 && ad.getData().size() > 0) {
                    for (AdAlertViewModel.DataBean data : ad.getData()){
                        if (data.getPic().endsWith(".mp4")){
                            data.mMediaType = 2;
                        } else {
                            data.mMediaType = 1;
                        }
                    }
                    // On success mLoadingAlert stays true until showAlertModels shows an alert or
                    // finishes loading.
                    mAlertImageUrls = ad.getData();
                } else {
                    mLoadingAlert = false;
                }
            }
        });
    }

    /**
     * The Runnable is run directly on the calling thread and only serves to hold the mLoadCnt
     * counter for the callbacks.
     */
    public void showAlertModels() {
        if (mAlertImageUrls == null || mAlertImageUrls.isEmpty() || mIsShowAllAlert) {
            return;
        }

        new Runnable() {
            // Starts at the full list size and drops by one for each completed or failed image
            // load.
            int mLoadCnt = mAlertImageUrls.size();

            @Override
            public void run() {
                for (final AdAlertViewModel.DataBean model : mAlertImageUrls) {
                    // Alerts already shown in this process are not loaded again.
                    if (model.isShow) continue;
                    mIsShowAllAlert = false;

                    Glide.with(mContext).asBitmap().load(model.getPic()).apply(mOptions).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            bitmap.setDensity(2);
                            // An alert is marked shown only if the dialog actually appeared.
                            if (showAlertModels(model, bitmap)) {
                                model.isShow = true;
                            }

                            mLoadCnt -= 1;
                            // After the last load, the pending flag is cleared, and closeClick
                            // runs if no dialog or wait is still active.
                            if (mLoadCnt <= 0 && mLoadingAlert) {
                                mLoadingAlert = false;

                                if (!processing()) {
                                    closeClick();
                                }
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mLoadCnt -= 1;
                            if (mLoadCnt <= 0 && mLoadingAlert) {
                                mLoadingAlert = false;

                                if (!processing()) {
                                    closeClick();
                                }
                            }
                        }
                    });
                }
            }
        }.run();
    }

    protected boolean showAlertModels(final AdAlertViewModel.DataBean model, Bitmap image) {
        // Any of the three flags blocks all alerts, and so does a null model.
        if (mHadShowAlert || mContinueOnce || mColding) return false;
        if (model == null) return false;

        // 距离上次显示未超过 showTime 时不再显示
        long lastShowTime = spUtil.getLong("AlertShowTime", 0);
        long now = BaseApplication.getCurrentTime();

        // Example: last shown at 1000, now 1500, showTime 600. Since 500 < 600, the alert is
        // skipped and mHadShowAlert blocks the rest for this process.
        if ((now - lastShowTime) < model.getShowTime()) {
            mHadShowAlert = true;
            return false;
        }
        HcHomePageNotifyView alert = new HcHomePageNotifyView(mContext, new DkcAlertView.AlertViewDelegate() {
            @Override
            public void onCancelAction(DkcAlertView view) {
                closeClick();
            }
            @Override
            public void onSureAction(DkcAlertView view) {
                // A click type of 0 or less just leaves the dialog's confirm action without
                // navigation.
                if (model.getClickType() > 0) {
                    ActivityJumpUtils.jump(mContext, model.getClickType(),
                            model.getClickValueInt(), model.getClickValueString());
                }
            }
        }, image);
        alert.show();
        // Stored after show() so that processing() sees the dialog as showing.
        mAlertView = new WeakReference<>(alert);
        mLoadingAlert = false;
        // 记录本次显示弹框的时间
        spUtil.putLong("AlertShowTime", now);
        return true;
    }

    /**
     * Empty here. It is called after an alert's cancel action and after the final alert load when
     * nothing else is pending, so subclasses can override it.
     */
    protected void closeClick() {

    }

    /**
     * Called once per initLoadAdvertImage call, either synchronously when nothing is stored or on
     * the main thread after the background lookup.
     */
    public interface InitDelegate{
        void onInitEnd();
    }

}
