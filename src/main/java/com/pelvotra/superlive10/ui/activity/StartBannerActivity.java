/*
 * Shows the launch advert full screen, using BannerManager's stored bitmap when there is one and
 * otherwise loading the model's image URL. A skip label sits in the bottom-right corner under a
 * larger see-through tap area that closes the screen. Tapping the picture either opens
 * WebViewActivity with the model's details or posts the redirect path and page type on EventBus,
 * and then closes. A one-second timer closes the screen after the model's show time. That timer is
 * disposed on skip, on a tap, at the end of the count and in onDestroy.
 */
package com.pelvotra.superlive10.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.JumpType;
import com.pelvotra.superlive10.bean.JumpNewUrlModel;
import com.pelvotra.superlive10.bean.StartBannerModel;
import com.pelvotra.superlive10.manager.BannerManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class StartBannerActivity extends BaseActivity{
    //主布局
    private RelativeLayout mLayout ;
    //banner的广告提示信息
    private TextView mTvTime ;
    //倒计时计时器
    private Disposable mCountDisposable;
    //启动广告管理
    private BannerManager mBannerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置系统状态栏的透明化
        initWindow();

        // The root layout is built in code and set as content before any advert view is added to
        // it.
        mLayout = new RelativeLayout(this) ;
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(mLayout);


        //首先直接获取Manager
        mBannerManager = BannerManager.getInstance(mContext) ;

        //初始化图层
        initImageBanner();

    }


    /**
     * 初始化图片界面
     */
    private void initImageBanner(){

        // Without a model there is nothing to show or count down, so the screen closes at once.
        if(mBannerManager.getAdvertModel() == null) {
            finish();
            return ;
        }

        //首先就是添加一个图片的内容
        ImageView img = new ImageView(mContext);
        // FIT_XY stretches the picture to fill the whole screen, whatever its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) ;
        mLayout.addView(img, imgLp);

        //有已下载的图片则直接使用，否则用Glide加载
        if(mBannerManager.getAdvertImage() != null) {
            // A bitmap that BannerManager already holds is shown at once. Otherwise Glide fetches
            // the model's image URL into the same view.
            img.setImageBitmap(mBannerManager.getAdvertImage());
        }else {
            Glide.with(mContext).load(mBannerManager.getAdvertModel().getImgUrl()).into(img) ;
        }



        //跳过
        mTvTime = new TextView(mContext) ;
        RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) ;
        timeLp.bottomMargin = (int) getResources().getDimension(R.dimen.x20) ;
        timeLp.rightMargin = (int) getResources().getDimension(R.dimen.x20) ;
        timeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        timeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mTvTime.setBackgroundResource(R.drawable.shape_black_toast_radius_y15);
        mTvTime.setPadding((int) getResources().getDimension(R.dimen.x20),(int) getResources().getDimension(R.dimen.x15),(int) getResources().getDimension(R.dimen.x20),(int) getResources().getDimension(R.dimen.x15));
        mTvTime.setTextColor(Color.WHITE);
        // The label always shows this same skip text; the countdown only sets it again each tick
        // and never writes a number.
        mTvTime.setText(getResources().getString(R.string.app_skip_in));
        mTvTime.setGravity(Gravity.CENTER);
        mTvTime.setTextSize(13);
        mLayout.addView(mTvTime, timeLp);

        RelativeLayout clickLayout = new RelativeLayout(mContext) ;
        // The tap target is sized by the x200 and x100 dimensions. It is added after the label, so
        // it lies on top of it in the same corner and catches the skip taps; the label has no
        // listener of its own.
        RelativeLayout.LayoutParams clickLp = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.x200), (int) getResources().getDimension(R.dimen.x100)) ;
        clickLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clickLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mLayout.addView(clickLayout, clickLp);

        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCountDisposable != null){
                    mCountDisposable.dispose();
                }
                finish() ;
            }
        });


        //点击广告图片
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartBannerModel.BodyBean bodyBean = mBannerManager.getAdvertModel();

                // For OPEN_TYPE_NEW the web screen is started from here with the status bar
                // colour, title, page type and redirect path. Any other type is posted on EventBus
                // as a JumpNewUrlModel, and this screen just closes.
                if(bodyBean.getOpenType() == JumpType.OPEN_TYPE_NEW) {

                    Intent webViewIntent = new Intent(mContext, WebViewActivity.class) ;
                    webViewIntent.putExtra("statusBarBg", bodyBean.getStatusBarBg());
                    webViewIntent.putExtra("title", bodyBean.getTitle());
                    webViewIntent.putExtra("pageType", bodyBean.getPageType());
                    webViewIntent.putExtra("url", mBannerManager.getAdvertModel().getRedirectionPath()) ;
                    startActivity(webViewIntent);
                }
                else {
                    //这里则需要进行页面的跳转
                    EventBus.getDefault().post(new JumpNewUrlModel(bodyBean.getRedirectionPath(), bodyBean.getPageType())) ;

                }

                if (mCountDisposable != null) {
                    mCountDisposable.dispose();
                }
                finish();
            }
        });

        // Ticks are numbered from 0 and arrive one second apart on the main thread. With a show
        // time of 3, ticks 0 and 1 keep the screen and tick 2, about three seconds in, closes it.
        // A show time of 0 or 1 closes it at the first tick, after one second.
        mCountDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {

                        if(aLong < mBannerManager.getAdvertModel().getShowTime() - 1){
                            if(mTvTime != null) {
                                mTvTime.setText(getResources().getString(R.string.app_skip_in));
                            }
                        }else {
                            //倒计时结束，关闭页面
                            mCountDisposable.dispose();
                            finish() ;
                        }
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        //关闭倒计时
        if (mCountDisposable != null) {
            // This also stops the ticks when the screen closes by back press, so the countdown no
            // longer reads the model or calls finish.
            mCountDisposable.dispose();
        }
    }
}
