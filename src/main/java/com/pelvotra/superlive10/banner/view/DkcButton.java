/*
 * Button that always centers its content and can draw its own rounded, filled or outlined
 * background. The first call to setCornerRadius, setColor or setStroke creates one
 * GradientDrawable and installs it as the background. Later calls change that same drawable, so
 * the three settings add up instead of replacing each other.
 */
package com.pelvotra.superlive10.banner.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * @describe：自定义按钮
 */

public class DkcButton extends Button{

    public static final int[] EMPTY_STATE_SET = {};
    public static final int[] NORMAL_STATE_SET = {android.R.attr.state_empty, android.R.attr.state_enabled};
    public static final int[] SELECTED_STATE_SET = {android.R.attr.state_selected};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};

    public DkcButton(Context context) {
        this(context,null);
    }

    public DkcButton(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DkcButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Runs at the end of every constructor chain, so an override sees a built Button but not the
     * subclass's own field initializers.
     */
    protected void initView(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
    }

    protected GradientDrawable mGd;

    protected void initGd(){
        // This guard keeps a single drawable, so the radius set earlier survives a later colour or
        // stroke call.
        if (mGd != null)return;
        mGd = new GradientDrawable();
        setBackground(mGd);
    }

    /**
     * 设置圆角
     */
    public void setCornerRadius(float cornerRadius) {
        initGd();
        mGd.setCornerRadius(cornerRadius);
    }

    /**
     * 设置背景颜色
     */
    public void setColor(@ColorInt int color) {
        initGd();
        mGd.setColor(color);
    }

    /**
     * 设置边框线宽 颜色
     */
    public void setStroke(int strokeWidth, @ColorInt int strokeColor) {
        initGd();
        mGd.setStroke(strokeWidth, strokeColor);
    }
}
