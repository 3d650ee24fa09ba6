/*
 * VideoView that sizes itself to the space its parent offers instead of to the video's aspect
 * ratio, so the video fills the view.
 */
package com.pelvotra.superlive10.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * @describe 适应全屏的VideoView
 */

public class FullScreenView extends VideoView {

    private int mVideoWidth;
    private int mVideoHeight;
    public FullScreenView(Context context) {
        super(context);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The two size fields are never assigned here and stay 0. getDefaultSize therefore returns
        // the spec size for AT_MOST or EXACTLY specs and 0 for an UNSPECIFIED one.
        int width = getDefaultSize(mVideoWidth,widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight,heightMeasureSpec);
        setMeasuredDimension(width,height);
    }
}
