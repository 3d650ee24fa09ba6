/*
 * Runs the launch screen and builds its whole layout in code. It copies the bundled web page zip
 * from assets to local storage on a new thread and unzips it, applies a saved language and stores
 * the screen size. On a first launch it shows a three-page swipe guide, and the last page reveals
 * a bottom tap area that opens MainActivity and clears the first-start flag. On later launches it
 * shows the logo until the local index page exists, then waits one or two seconds and lets
 * BannerManager prepare its advert. It then opens MainActivity and, when the advert has a nonzero
 * show time, StartBannerActivity on top of it.
 */
package com.pelvotra.superlive10.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.BaseSubscriber;
import com.pelvotra.superlive10.base.C;
import com.pelvotra.superlive10.base.IdentityConstants;
import com.pelvotra.superlive10.base.LanguageType;
import com.pelvotra.superlive10.bean.VersionCheckModel;
import com.pelvotra.superlive10.manager.BannerManager;
import com.pelvotra.superlive10.model.BaseRetrofit;
import com.pelvotra.superlive10.utils.FileUtils;
import com.pelvotra.superlive10.utils.GlideUtil;
import com.pelvotra.superlive10.utils.StringUtils;
import com.pelvotra.superlive10.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the two Rx subscriptions it starts in onCreate so onDestroy can stop them; the background
 * copy subscription is not kept.
 */
public class StartActivity extends BaseActivity {

    /**
     * Set to this at the start of onCreate; the background copy, the timers and the pager adapter
     * all reach the activity through it.
     */
    private Context mContext;

    //首次进入的viewpager
    private ViewPager mViewPager ;

    //启动的展示页面 倒计时之类的
    private BannerManager mBannerManager;

    //立即跳转到首页的按钮，就是首次加载页面
    private RelativeLayout mBtnGo;

    //轮询检查Html首页文件是否存在
    private Disposable mCheckHtmlFileExistsDisposable;

    // the delayed jump to the main page, stopped when this screen is destroyed
    private Disposable mJumpMainDisposable;

    // a failed copy is retried once, so a copy that always fails does not loop
    private boolean mCopyRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        //首先拷贝网页到本地
        copyHtmlToLocal();

        //初始化语言
        initLanguage();

        //检查版本
        BaseApplication.checkVersionUpdate();
        //获取屏幕信息
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Reads the current display size in pixels and stores it in BaseApplication's static
        // fields.
        BaseApplication.mScreenWidth = dm.widthPixels;
        BaseApplication.mScreenHeight = dm.heightPixels;


        //检查启动广告
        mBannerManager = BannerManager.getInstance(this);
        // jumpMainDelay later uses this same manager to prepare the advert and to read its model.
        mBannerManager.checkBanner();


        //背景
        RelativeLayout layout = new RelativeLayout(mContext) ;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) ;
        mViewPager = new ViewPager(mContext) ;
        //首次
        mViewPager.setLayoutParams(layoutParams);
        // Children are stacked in the order they are added. The pager lies under the logo layer,
        // and the start button lies on top of both; on a first launch the logo layer is hidden so
        // the pager shows through.
        layout.addView(mViewPager);

        //非首次
        RelativeLayout logoLayout = new RelativeLayout(mContext) ;
        logoLayout.setBackgroundResource(R.mipmap.start_background);

        ImageView mImgLogo = new ImageView(mContext) ;
        // Logo size and top margin come from dimension resources, and the logo is centred
        // horizontally.
        RelativeLayout.LayoutParams mImgLogolp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.x412),(int) getResources().getDimension(R.dimen.x413));
        mImgLogolp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImgLogolp.setMargins(0, (int) getResources().getDimension(R.dimen.x300),0 , 0);
        mImgLogo.setBackgroundResource(R.mipmap.icon_logo);
        logoLayout.addView(mImgLogo, mImgLogolp) ;
        layout.addView(logoLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) ;


        //这个是首次才会用的
        mBtnGo = new RelativeLayout(mContext) ;
        // A full-width strip at the bottom with no background or child set, so it is a see-through
        // tap area over the last guide image; it stays GONE until that page is selected.
        RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.y200)) ;
        btnLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mBtnGo.setLayoutParams(btnLp);
        mBtnGo.setVisibility(View.GONE);
        layout.addView(mBtnGo);
        mBtnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-start flag is written only here, so a user who leaves the guide any
                // other way sees it again on the next launch.
                startActivity(new Intent(mContext, MainActivity.class));
                finish() ;
                BaseApplication.getSpUtil().putBoolean(C.IS_FIRST_START_KEY, false) ;
            }
        });



        setContentView(layout);



        //判断是否为第一次登陆
        if(BaseApplication.getSpUtil().getBoolean(C.IS_FIRST_START_KEY, true)) {

            //首次安装的
            logoLayout.setVisibility(View.GONE);

            StartPagerAdapter adapter = new StartPagerAdapter(mContext) ;
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The button shows only on the last page: with three pages it appears at
                    // position 2 and hides again when the user swipes back to 0 or 1.
                    if(position == adapter.getCount() - 1){
                        mBtnGo.setVisibility(View.VISIBLE);
                    }else {
                        mBtnGo.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }else {
            //不是第一次登陆

            if(!FileUtils.getHtmlIndexFile(mContext).exists()){

                // The index page is written by the background copy started above, which may still
                // be running. Polling every 10 ms on the main thread catches the moment it
                // appears, and the jump then waits one second instead of two.
                mCheckHtmlFileExistsDisposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if(FileUtils.getHtmlIndexFile(mContext).exists()){
                                    jumpMainDelay(1);
                                    if(mCheckHtmlFileExistsDisposable != null){
                                        mCheckHtmlFileExistsDisposable.dispose();
                                    }
                                }
                            }
                        });

            }else {
                // The files are already in place, so the logo stays for two seconds.
                jumpMainDelay(2);
            }
        }
    }

    /**
     * 跳转到下一个页面
     */
    private void jumpMainDelay(final int delaySeconds){
        // Waits delaySeconds, then asks BannerManager to prepare its advert URL. Only inside its
        // endInit callback does it open MainActivity and finish this screen.
        mJumpMainDisposable = Observable.timer(delaySeconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {

                //这里开始进行一个banner的判断
                mBannerManager.initAdvertisingUrl(new BannerManager.AdvertisingInitCallback() {
                    @Override
                    public void endInit() {

                        startActivity(new Intent(mContext, MainActivity.class));

                        //检查是不是有图片信息
                        if(mBannerManager.getAdvertModel() == null || mBannerManager.getAdvertModel().getShowTime() == 0) {
                            //他的图片信息是没有数据的

                        }else {

                            Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    startActivity(new Intent(mContext, StartBannerActivity.class));
                                }
                            });
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 初始化语言
     */
    private void initLanguage(){

        //返回的一个语言类型
        String currentLanguage = LanguageType.getLanguage(this) ; //当前系统语言
        // An empty saved value means no language was chosen and the system language stays. A saved
        // value that matches is also left alone; only a saved value that differs is switched to.
        String savedLanguage  = BaseApplication.getSpUtil().getString("LANGUAGE_SAVE_KEY", ""); //已经保存的语言

        /**
         * 如果已保存的语言和当前运行语言不相同则改为保存的
         */
        if(StringUtils.isEmpty(savedLanguage) || savedLanguage.equals(currentLanguage)){
            return ;
        }
        LanguageType.switchLanguage(savedLanguage, this) ;
    }

    /**
     * 把网页复制到手机上
     */
    private void copyHtmlToLocal() {

        /**
         * 先判断版本信息是否一致
         */
        String saveSystemVersion = BaseApplication.getSpUtil().getString(C.SYSTEM_VERSION_KEY, "") ;
        Log.e("updateVersion", "saveSystemVersion = " + saveSystemVersion + " , system = " + BaseApplication.getVersion());
        // Runs only when both the stored system version and the current app version are non-empty
        // and differ. With a stored next version, the update version is reset to the current one
        // and the cached zip is deleted, so the copy below finds no zip and extracts the bundled
        // assets again.
        if(!StringUtils.isEmpty(saveSystemVersion) && !StringUtils.isEmpty(BaseApplication.getVersion()) && !saveSystemVersion.equals(BaseApplication.getVersion())){
            //1.需要判断有没有下载过下个版本了，如果有下个版本或者下次强制更新的版本
            String nextVersion = BaseApplication.getSpUtil().getString(C.UPDATE_NEXT_VERSION_KEY, "") ;
            if(!StringUtils.isEmpty(nextVersion)){ //把版本号改为当前的版本号
                BaseApplication.getSpUtil().putString(C.UPDATE_VERSION_KEY, BaseApplication.getVersion()) ;
                //删除原来的包
                File cacheFile = FileUtils.getHtmlZipFile(this) ;
                if(cacheFile.exists()) cacheFile.delete() ; //删除旧的ZIP包文件
            }
        }

        /**
         * 首先判断有没有初始化
         */
        if(BaseApplication.getSpUtil().getBoolean(C.IS_FIRST_INIT_HTML_KEY, true)){
            //没有初始化，删除原来的数据包，重新生成一份
            File cacheFile = FileUtils.getHtmlZipFile(mContext) ;
            if(cacheFile.exists()) cacheFile.delete() ; //删除旧的ZIP包文件

            // The flag defaults to true, so on the very first run any leftover zip is removed
            // before the flag is cleared; later runs skip this block.
            BaseApplication.getSpUtil().putBoolean(C.IS_FIRST_INIT_HTML_KEY, false) ;
        }



        // Emits the zip file only after a fresh copy and unzip, and the main-thread consumer turns
        // that into a toast. onComplete alone triggers nothing in that consumer.
        Observable<Object> observable = Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                InputStream is = null ;
                OutputStream os = null ;


                try {
                    is = getAssets().open(FileUtils.getNativeHtmlZipFileName());

                    // Both the zip in local storage and the index page inside the unzipped folder
                    // come from FileUtils. The same helpers are polled by onCreate and cleaned by
                    // copyHtmlError.
                    File cacheFile = FileUtils.getHtmlZipFile(mContext) ;
                    // The zip file and the index page together are the done marker. If both exist,
                    // copy and unzip are skipped and the method returns without signalling
                    // completion; a copy cut short leaves no index page, so it runs again.
                    if(!cacheFile.exists() || !FileUtils.getHtmlIndexFile(mContext).exists()) {
                        // mkdirs creates the zip's parent folder. FileOutputStream then truncates
                        // any stale zip left behind when only the index page was missing.
                        cacheFile.getParentFile().mkdirs() ;
                        cacheFile.createNewFile() ;

                        os = new FileOutputStream(cacheFile) ;

                        // Copies in 1024-byte chunks. For example, a read returning 700 writes
                        // exactly those 700 bytes, and a return of -1 ends the loop.
                        byte[] buffer = new byte[1024] ;
                        int count=0;
                        while((count = is.read(buffer)) != -1){
                            //读取长度为0时，改为单字节读取
                            if(count == 0){
                                // A read of 0 bytes that is not yet the end falls back to one
                                // single-byte read so the loop still moves forward; a -1 from that
                                // read also ends the copy.
                                count = is.read() ;
                                if(count>=0){
                                    //进行一次写入
                                    os.write(count) ;
                                }else {
                                    break;
                                }
                            }else {
                                os.write(buffer, 0, count);
                            }
                        }

                        //开始解压出来
                        FileUtils.UnZipFolder(cacheFile.getAbsolutePath(), FileUtils.getHtmlDir(mContext).getAbsolutePath()) ;
                        emitter.onNext(cacheFile); // copied and unzipped: the toast below
                    } else {
                        //ZIP包已存在，不发送完成信息
                        return;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure, the zip and html directory are removed and, once per screen, a
                    // fresh copy is started on another thread. This pass still goes on to onComplete.
                    copyHtmlError() ;
                } catch (Exception e){
                    // Any other exception, such as a runtime failure while unzipping, takes the
                    // same cleanup and retry path as an IOException.
                    e.printStackTrace();
                    copyHtmlError() ;
                } finally {
                    // The streams are closed whether or not the copy worked. An error while
                    // closing also deletes the zip and html folder, even after a copy that
                    // finished.
                    try {
                        if(is != null) is.close();
                        if(os != null) os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyHtmlError();
                    }
                }


                // Reached after a failure too, so the toast consumer sees no error; the retry
                // started by copyHtmlError reports its own result.
                emitter.onComplete(); //发送完成信息
            }
        });

        // Each call creates its own thread, including the single retry started from copyHtmlError.
        // The retry therefore runs on a new thread while the failing one finishes.
        observable.subscribeOn(Schedulers.newThread()) //在新线程中复制
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.showToastByIOS(mContext, "初始化Html完成") ;
                    }
                }) ;
    }

    /**
     * assets中的包加载失败时
     * 1.先删除ZIP包
     * 2.再删除网页文件夹
     * 3.重新执行copyHtmlToLocal()
     */
    private void copyHtmlError(){
        File cacheFile = FileUtils.getHtmlZipFile(mContext) ;
        // delete on a file that is already gone just returns false, so this cleanup can run at any
        // point in a failed copy.
        cacheFile.delete() ;

        File cacheHtmlDir = FileUtils.getHtmlDir(mContext) ;
        FileUtils.deleteDir(cacheHtmlDir) ;

        //重新复制
        if(!mCopyRetried){
            // Set before the call, so a second failure only cleans up and does not start another
            // copy.
            mCopyRetried = true ;
            copyHtmlToLocal() ;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the start screen stops the poll for the index page and the pending jump.
        if(mCheckHtmlFileExistsDisposable != null){
            mCheckHtmlFileExistsDisposable.dispose();
        }
        if(mJumpMainDisposable != null){
            mJumpMainDisposable.dispose();
        }
    }

    /**
     *
     * 版本检查
     */
    private void checkVersion(){

        // Sends the stored update version, falling back to the running app version when none is
        // saved, together with the fixed value "2", the channel and the language. A reply is
        // stored on BaseApplication; the exception and HTTP error callbacks do nothing.
        String version = BaseApplication.getSpUtil().getString(C.UPDATE_VERSION_KEY, BaseApplication.getVersion()) ;

        BaseRetrofit.getRetrofit(mContext).versionCheck("2", version,
                IdentityConstants.getChannel(), LanguageType.getLanguage(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<VersionCheckModel>() {
                    @Override
                    public void onException(Throwable t) {

                    }

                    @Override
                    public void onHttpException(int code, String msg) {

                    }

                    @Override
                    public void onNext(VersionCheckModel t) {
                        BaseApplication.setVersionCheckModel(t);
                    }
                });
    }


    class StartPagerAdapter extends PagerAdapter {

        private int [] startImgs = new int[]{
                R.mipmap.start_img_1,
                R.mipmap.start_img_2,
                R.mipmap.start_img_3} ;

        private List<ImageView> mView = new ArrayList<>() ;

        /**
         * Builds all three page views once, up front, each showing one start image. The loop bound
         * of 3 indexes startImgs, so the two must stay the same size.
         */
        StartPagerAdapter(Context ctx){

            for (int i = 0; i < 3; i++) {
                ImageView img = new ImageView(ctx) ;
                GlideUtil.setViewBackground(ctx, img, startImgs[i]);
                mView.add(img);
            }
        }

        @Override
        public int getCount() {
            return mView.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view for the position. Because destroyItem removes it from the
            // container, the same instance can be added again when the user swipes back; a view
            // can have only one parent.
            ImageView view = mView.get(position) ;
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page objects are the views themselves, so an identity check is enough.
            if(view == object){
                return true;
            }
            return false;
        }



    }
}
