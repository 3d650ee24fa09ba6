/*
 * Shows a full-screen advert taken from the shared advert manager, either as a stretched image
 * (media types 0 and 1) or as a video (type 2), with a skip button that counts down once per
 * second. onCreate builds every view through initLayout; onPause and onResume save and re-seek the
 * video position; jumpBtnClick is the common exit used by the skip button, the countdown's end,
 * taps and playback errors. For video ads, a screen listener mutes the music stream on screen-off
 * and restores the saved volume on unlock or on destroy.
 */
package com.pelvotra.superlive10.banner;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.banner.view.DkcButton;
import com.pelvotra.superlive10.banner.view.FullScreenView;
import com.pelvotra.superlive10.ui.activity.BaseActivity;
import com.pelvotra.superlive10.utils.ActivityJumpUtils;
import com.pelvotra.superlive10.utils.FileUtils;

public class FullScreenAdActivity extends BaseActivity {
    /**
     * Set by jumpBtnClick; onStop reads it to finish this activity once another screen has covered
     * it.
     */
    protected boolean mFinished;
    /**
     * Video position in milliseconds, saved in onPause and advanced in onResume by the time spent
     * paused.
     */
    private int mCurrentPosition;
    int mCurrentVolume;
    boolean mMuted;
    private RelativeLayout mContentView;
    private AudioManager mAudioManager;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {//需要系统权限 几个危险权限
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    final Handler mHandler = new Handler();
    Runnable mRunnable;
    FullScreenView ad_video;
    DkcAdvertManager mAdvertManager;
    AdAlertViewModel.DataBean model;
    private ScreenListener mScreenListener;
    protected DkcButton mAdJumpBtn;
    /**
     * True until the first onPause, so the first onResume plays from the start rather than from a
     * computed position.
     */
    boolean isFirst = true;

    /**
     * Wall-clock time of the last onPause; it stays 0 until the first pause.
     */
    long mStopTime;
    long mNowTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout contentView = new RelativeLayout(this);
        setContentView(contentView);
        // Inner container that initLayout clears and refills, so the layout can be rebuilt without
        // replacing the root view.
        mContentView = new RelativeLayout(this);
        mContentView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentView.addView(mContentView);
        initLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNowTime = System.currentTimeMillis();
        // Adds the paused time to the saved position, e.g. paused at 5000 ms and resumed 3000 ms
        // later seeks to 8000. On the first resume mStopTime is still 0, so this sum is
        // meaningless, which is why isFirst seeks to 0 instead.
        mCurrentPosition += (int) (mNowTime - mStopTime);
        if (isFirst) {
            ad_video.seekTo(0);
        } else {
            ad_video.seekTo(mCurrentPosition);
        }
        ad_video.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirst = false;
        mCurrentPosition = ad_video.getCurrentPosition();
        mStopTime = System.currentTimeMillis();
        ad_video.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A non-null jump opens another screen without finishing this one; finishing here happens
        // only after that screen has hidden the ad.
        if (mFinished) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
        // Stops any pending countdown tick so it cannot call jumpBtnClick on a destroyed activity.
        mHandler.removeCallbacks(mRunnable);
        // mScreenListener is only created for video ads, which is also the only path that sets
        // mAudioManager, so the restore below has its manager.
        if (mScreenListener != null) {
            mScreenListener.unregisterListener();
            // Restores the saved volume only while still muted, for an ad closed with the screen
            // off before unlock reset it.
            if (mMuted) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
            }
        }
    }

    private void releasePlayer() {
        // Only drops the reference to the view; the view itself is not stopped here.
        if (ad_video != null) {
            ad_video = null;
        }
    }

    protected void initLayout() {
        mContentView.removeAllViews();
        mAdvertManager = DkcAdvertManager.sharedGlobalAdvertManage(mContext);
        model = mAdvertManager.getAdvertModel();
        // Without a model there is nothing to show, so the activity closes before any view or
        // timer is created.
        if (model == null || this == null) {
            finish();
            return;
        }
        final ImageView ad_image = new ImageView(this);
        ad_image.setScaleType(ImageView.ScaleType.FIT_XY);
        ad_image.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad_image.setVisibility(View.GONE);
        //判断是图片 还是视频
        if (model.mMediaType == 1 || model.mMediaType == 0) {
            ad_image.setVisibility(View.VISIBLE);
            ad_image.setImageBitmap(mAdvertManager.getAdvertImage());
            ad_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing the model opens its click target instead of closing.
                    jumpBtnClick(model);
                }
            });
            mContentView.addView(ad_image);
        }

        // The video view is created for every ad type but only made visible, played and added for
        // media type 2.
        ad_video = new FullScreenView(this);
        ad_video.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ad_video.setVisibility(View.GONE);
        if (model.mMediaType == 2) {
            ad_video.setVisibility(View.VISIBLE);
            playVideo();
            mContentView.addView(ad_video);
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // Save the volume once at setup. Screen off mutes the music stream, and unlocking, or
            // closing the ad while still muted, restores this saved level.
            mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mScreenListener = new ScreenListener(this);
            mScreenListener.begin(new ScreenListener.ScreenStateListener() {

                @Override
                public void onUserPresent() {
                    mMuted = false;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
                }

                @Override
                public void onScreenOn() {
                }

                @Override
                public void onScreenOff() {
                    mMuted = true;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
            });
        }


        //跳过按钮

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                (int) (getResources().getDimension(R.dimen.x72)),
                (int) (getResources().getDimension(R.dimen.y30)));
        btnParams.topMargin = (int) (getResources().getDimension(R.dimen.y5));
        btnParams.rightMargin = (int) (getResources().getDimension(R.dimen.x10));
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mAdJumpBtn = new DkcButton(this);
        mAdJumpBtn.setLayoutParams(btnParams);
        mAdJumpBtn.setCornerRadius((int) getResources().getDimension(R.dimen.x4));
        mAdJumpBtn.setColor(CommonFunc.getAlphaColor(0, 0.46f));
        mAdJumpBtn.setTextColor(Color.WHITE);
        // The label shows the remaining seconds, e.g. a show time of 5 reads as 5 seconds to skip.
        mAdJumpBtn.setText(String.format("%ds后跳过", model.getShowTime()));
        mAdJumpBtn.setTextSize(13);
        mAdJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null model means skip: close the ad without opening its target.
                jumpBtnClick(null);
            }
        });
        mContentView.addView(mAdJumpBtn);

        mRunnable = new Runnable() {
            public void run() {
                // Counts down on the model itself, one second per tick: with a show time of 5,
                // ticks display 4, 3, 2, 1 and the fifth tick reaches 0 and closes the ad.
                model.setShowTime(model.getShowTime() - 1);
                if (model.getShowTime() <= 0) {
                    //倒计时结束自动跳转
                    jumpBtnClick(null);
                } else {
                    mAdJumpBtn.setText(String.format("%ds后跳过", model.getShowTime()));
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    private void playVideo() {
        ad_video.setVideoPath(mAdvertManager.getAdvertVideo());
        ad_video.start();
        ad_video.requestFocus();
        ad_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

        ad_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled so no completion callback follows;
                // after 2 seconds the cached video file is deleted and the ad closes.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        FileUtils.deleteFile(mAdvertManager.getAdvertVideo());
                        jumpBtnClick(null);
                    }
                }, 2000);
                return true;
            }
        });
        ad_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch event opens the click target; returning false leaves the event to
                // continue to other handlers.
                jumpBtnClick(model);
                return false;
            }
        });
    }

    protected void jumpBtnClick(AdAlertViewModel.DataBean model) {
        // Cancels the countdown first so a later tick cannot close the activity a second time.
        mHandler.removeCallbacks(mRunnable);
        if (model == null) {
            finish();
        } else {
            ActivityJumpUtils.jump(mContext, model.getClickType(), model.getClickValueInt(), model.getClickValueString());
        }
        // Set on both paths, so onStop finishes the activity once it is no longer visible.
        mFinished = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the audio service comes from the application context rather
        // than from this activity; every other service name is passed on to the wrapped base as
        // usual.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                //get audio manager, so pass "audio", else return default
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }
}
