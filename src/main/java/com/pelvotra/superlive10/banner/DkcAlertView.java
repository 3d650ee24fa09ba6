/*
 * Builds modal alert dialogs entirely in code: a white rounded panel holds a text area and one or
 * two action buttons, and each button dismisses the dialog before reporting to an
 * AlertViewDelegate. The views are built when the dialog is first shown. onCreate calls initView,
 * which sets up the window and the root panel and then calls initContent, and each nested subclass
 * overrides initContent to lay out its own icon, texts and buttons. A static weak reference tracks
 * the alert shown most recently, so showing a new alert dismisses the old one, and clearAlertView
 * lets other code close the tracked alert. HcTipsView has no buttons and closes itself three
 * seconds after show.
 */
package com.pelvotra.superlive10.banner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.banner.view.DkcButton;
import com.pelvotra.superlive10.banner.view.ParagraphSpacingSpan;
import com.pelvotra.superlive10.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * Base alert: an optional bold title above the description text, then one full-width confirm
 * button, or cancel and confirm buttons side by side when a cancel title is given. Subclasses keep
 * the window and panel setup from initView and replace only initContent.
 */
public class DkcAlertView extends Dialog {

    /**
     * Receives button presses. Every button handler calls dismiss first and then one of these
     * methods with the alert itself, so the dialog is already closed and untracked when the
     * callback runs.
     */
    public interface AlertViewDelegate {
        void onSureAction(DkcAlertView alert);
        void onCancelAction(DkcAlertView alert);
    }

    /**
     * Context passed to the constructor. It supplies every dimension lookup and is checked in
     * clearDismiss to decide whether the owning activity is gone.
     */
    protected Context mActContext;
    /**
     * May be null, for example in HcTipsView or the AttributeSet constructors. Every click handler
     * checks it before calling.
     */
    protected AlertViewDelegate mDelegate;
    /**
     * Title text. Null or empty means no title line is rendered.
     */
    protected String mTitle;
    protected String mDescription;
    protected String mSureTitle;
    /**
     * Null or empty selects the single-button layout in the base class and in HcBuySuccessView.
     * HcBuyFailView always adds its cancel text button.
     */
    protected String mCancelTitle;
    /**
     * Root vertical panel created in initView. initContent implementations append their rows to
     * it, so it must exist before initContent runs.
     */
    protected LinearLayout mContentView;

    public DkcAlertView(Context context, AlertViewDelegate delegate, String title, String description, String desSure, String desCancel) {
        super(context, R.style.DialogTransparent);
        this.mActContext = context;
        this.mDelegate = delegate;
        this.mTitle = title;
        this.mDescription = description;
        this.mSureTitle = desSure;
        this.mCancelTitle = desCancel;
    }

    /**
     * Single-button alert with no title: both the title and the cancel title are passed as null.
     */
    public DkcAlertView(Context context, AlertViewDelegate delegate, String description, String desSure) {
        this(context, delegate, null, description, desSure, null);
    }

    /**
     * Two-button alert with no title. If desCancel is null or empty, this still falls back to a
     * single button.
     */
    public DkcAlertView(Context context, AlertViewDelegate delegate, String description, String desSure, String desCancel) {
        this(context, delegate, null, description, desSure, desCancel);
    }

    /**
     * Used by the subclasses' AttributeSet constructors. The description is set to an empty string
     * so the text spans have something to wrap, while the title, button texts and delegate stay
     * null.
     */
    public DkcAlertView(Context context, AttributeSet attrs) {
        super(context, R.style.DialogTransparent);
        this.mActContext = context;
        this.mDescription = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built here rather than in the constructor, so they exist only once the
        // dialog is being created, which happens on its first show.
        this.initView();
    }

    protected void initView() {
        this.setCanceledOnTouchOutside(false);
        // Returning true swallows the back key when it is not a held-down repeat, so the dialog
        // cannot be closed with back. Repeats return false and get the default handling.
        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(Color.WHITE);//设置背景色
        gd.setCornerRadius(mActContext.getResources().getDimension(R.dimen.x8));//设置圆角

        ViewGroup.LayoutParams containParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.mContentView = new LinearLayout(this.getContext());
        this.mContentView.setBackgroundColor(Color.WHITE);
        // setBackground replaces the plain white colour set just above, so the rounded white
        // drawable is what actually shows.
        this.mContentView.setBackground(gd);
        this.mContentView.setLayoutParams(containParam);
        this.mContentView.setGravity(Gravity.CENTER);
        this.mContentView.setOrientation(LinearLayout.VERTICAL);

        // Content is set before the window attributes are changed. Subclasses that adjust the
        // window again inside initContent therefore override these values.
        this.setContentView(this.mContentView);
        Window dw = this.getWindow();
        WindowManager.LayoutParams lp = dw.getAttributes();
        // Fixed panel width taken from the x690 dimension, with the height wrapping the content.
        // dimAmount 0.64 darkens the screen behind the dialog to 64 percent.
        lp.width = (int)mActContext.getResources().getDimension(R.dimen.x690);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.dimAmount = 0.64f;
        dw.setAttributes(lp);

        // Runs last, after the window flags and size are set, so an override such as HcTipsView
        // can change outside-touch cancelling or the width and have its values win.
        this.initContent();
    }

    protected void initContent() {
        LinearLayout.LayoutParams containParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(this.getContext());
        // The minimum height keeps the text area at least the y100 dimension tall even when the
        // text is short.
        container.setMinimumHeight((int)mActContext.getResources().getDimension(R.dimen.y100));
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(containParam);
        this.mContentView.addView(container);

        LinearLayout.LayoutParams textParamContain = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParamContain.leftMargin = textParamContain.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x13);
        textParamContain.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y10);

        // Title and description are merged into one spannable string shown in a single TextView.
        // For title "Notice" and description "Buy?", the text becomes "Notice\nBuy?": the first
        // seven characters, including the newline, are 18dp bold with extra paragraph spacing, and
        // the remaining four are 16dp.
        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        if (this.mTitle != null && !this.mTitle.isEmpty()) {
            // The trailing newline puts the description on its own line, and it is included in the
            // title spans so the paragraph spacing applies after the title.
            SpannableString titleSpanText = new SpannableString(String.format("%s\n", this.mTitle));
            AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(18, true);
            titleSpanText.setSpan(textSize, 0, titleSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpanText.setSpan(new ParagraphSpacingSpan((int)mActContext.getResources().getDimension(R.dimen.y6)), 0, titleSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpanText.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.append(titleSpanText);
        }
        // The description is always appended, even when the title is absent. The spans are set in
        // dip (second argument true), so they take precedence over the TextView's own size of 16.
        SpannableString spanText = new SpannableString(this.mDescription);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(16, true);
        spanText.setSpan(textSize, 0, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textBuilder.append(spanText);

        TextView textTV = new TextView(this.getContext());
        textTV.setLayoutParams(textParamContain);
        textTV.setTextSize(16);
        textTV.setTextColor(this.getContext().getResources().getColor(R.color.colorDarkTitle));
        textTV.setGravity(Gravity.CENTER);
        textTV.setText(textBuilder);
        textTV.setLineSpacing(0, 1.2f);
        container.addView(textTV);

        // Button row: fixed height from the y38 dimension, with equal top and bottom margins. It
        // is a horizontal LinearLayout, so buttons sit side by side.
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)mActContext.getResources().getDimension(R.dimen.y38));
        contentParam.topMargin = contentParam.bottomMargin = (int)mActContext.getResources().getDimension(R.dimen.y15);
        contentParam.leftMargin = contentParam.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x12);

        LinearLayout contentV = new LinearLayout(this.getContext());
        contentV.setLayoutParams(contentParam);
        this.mContentView.addView(contentV);

        // A non-empty cancel title selects two buttons. Both have weight 1 and MATCH_PARENT width,
        // which makes them split the row width evenly, with a gap of the x10 dimension on the
        // cancel button's right.
        if (this.mCancelTitle != null && !this.mCancelTitle.isEmpty()) {
            LinearLayout.LayoutParams cancelBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cancelBtnParam.weight = 1;
            cancelBtnParam.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x10);
            DkcButton cancelBtn = new DkcButton(this.getContext());
            cancelBtn.setTextColor(this.getContext().getResources().getColor(R.color.colorDarkTitle));
            cancelBtn.setTextSize(16);
            cancelBtn.setColor(Color.WHITE);
            cancelBtn.setCornerRadius(mActContext.getResources().getDimension(R.dimen.x2));
            cancelBtn.setStroke(1, this.getContext().getResources().getColor(R.color.colorDarkLine));
            cancelBtn.setLayoutParams(cancelBtnParam);
            cancelBtn.setText(this.mCancelTitle);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss happens before the delegate call. dismiss clears the static
                    // tracking, so if the delegate shows another alert, that new alert stays
                    // tracked instead of being wiped afterwards.
                    dismiss();
                    if (mDelegate != null) {
                        mDelegate.onCancelAction(DkcAlertView.this);
                    }
                }
            });
            contentV.addView(cancelBtn);

            LinearLayout.LayoutParams sureBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sureBtnParam.weight = 1;
            DkcButton sureBtn = new DkcButton(this.getContext());
            sureBtn.setTextColor(Color.WHITE);
            sureBtn.setTextSize(16);
            sureBtn.setColor(this.getContext().getResources().getColor(R.color.colorRed));
            sureBtn.setCornerRadius(mActContext.getResources().getDimension(R.dimen.x2));
            sureBtn.setLayoutParams(sureBtnParam);
            sureBtn.setText(this.mSureTitle);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mDelegate != null) {
                        mDelegate.onSureAction(DkcAlertView.this);
                    }
                }
            });
            contentV.addView(sureBtn);
        } else {
            // Single-button layout: the confirm button alone fills the whole row, with no weight
            // needed.
            LinearLayout.LayoutParams sureBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DkcButton sureBtn = new DkcButton(this.getContext());
            sureBtn.setTextColor(Color.WHITE);
            sureBtn.setTextSize(16);
            sureBtn.setColor(this.getContext().getResources().getColor(R.color.colorRed));
            sureBtn.setCornerRadius(mActContext.getResources().getDimension(R.dimen.x2));
            sureBtn.setLayoutParams(sureBtnParam);
            sureBtn.setText(this.mSureTitle);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mDelegate != null) {
                        mDelegate.onSureAction(DkcAlertView.this);
                    }
                }
            });
            contentV.addView(sureBtn);
        }
    }

    /**
     * The alert shown most recently. A weak reference means the tracking alone does not keep a
     * dialog or its activity context from being collected.
     */
    static protected WeakReference<DkcAlertView> sOldAlert = null;

    @Override
    public void show() {
        // The previous alert is tracked and dismissed before this one appears, so at most one
        // alert tracked here is on screen at a time.
        this.changeCache();
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        // Both hide and dismiss clear the static reference, whichever alert it currently points
        // to.
        this.clearCache();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.clearCache();
    }

    /**
     * If a different alert is still showing, it is dismissed. Its dismiss calls clearCache, which
     * is why the new reference is stored only after that call; storing it first would have it
     * nulled by the old alert. Exceptions from dismissing, for example when the old window is
     * already gone, are printed and ignored.
     */
    protected void changeCache() {
        if (DkcAlertView.sOldAlert != null && DkcAlertView.sOldAlert.get() != null) {
            if (DkcAlertView.sOldAlert.get().isShowing()) {
                try {
                    DkcAlertView.sOldAlert.get().dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            DkcAlertView.sOldAlert = null;
        }
        DkcAlertView.sOldAlert = new WeakReference<>(this);
    }

    protected void clearCache() {
        DkcAlertView.sOldAlert = null;
    }

    /**
     * Closes the dialog only when it is safe to give up on it. If the context is a BaseActivity,
     * the dialog is dismissed only when that activity is finishing or destroyed. With any other
     * context, it is dismissed unconditionally.
     */
    protected void clearDismiss() {
        if (this.mActContext instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) this.mActContext;
            if (act.isFinishing() || act.isDestroyed()) {
                this.dismiss();
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * Static entry point for closing the tracked alert. The reference is dropped in every case
     * where it is non-empty, so an alert left open because its BaseActivity is still alive is no
     * longer tracked, and a later show will not dismiss it.
     */
    static public void clearAlertView() {
        if (DkcAlertView.sOldAlert != null && DkcAlertView.sOldAlert.get() != null) {
            if (DkcAlertView.sOldAlert.get().isShowing()) {
                try {
                    DkcAlertView.sOldAlert.get().clearDismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            DkcAlertView.sOldAlert = null;
        }
    }

    /**
     * Purchase-failure layout: a close icon in the top-right corner, a failure image, the
     * description, a smaller tip line, a full-width confirm button, and a small cancel text button
     * under the row.
     */
    static public class HcBuyFailView extends DkcAlertView {

        public HcBuyFailView(Context context, DkcAlertView.AlertViewDelegate delegate, String description, String desSure, String desCancel, String tip) {
            super(context, delegate, null, description, desSure, desCancel);
            // The tip is stored after super returns, which is early enough because initContent
            // only runs later, when the dialog is created.
            this.mTips = tip;
        }

        public HcBuyFailView(Context context, AttributeSet attrs) {
            // The null selects DkcAlertView's (Context, AttributeSet) constructor. The description
            // is empty and mTips stays null.
            super(context, null);
        }

        protected String mTips;

        @Override
        protected void initContent() {
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A RelativeLayout lets the close button overlap the top-right corner of the centred
            // content instead of taking its own row.
            RelativeLayout contentRL = new RelativeLayout(this.getContext());
            contentRL.setLayoutParams(contentParam);
            this.mContentView.addView(contentRL);

            RelativeLayout.LayoutParams containParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout container = new LinearLayout(this.getContext());
            container.setMinimumHeight((int)mActContext.getResources().getDimension(R.dimen.y100));
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(containParam);
            contentRL.addView(container);

            RelativeLayout.LayoutParams closeBtnParam = new RelativeLayout.LayoutParams(
                    (int)mActContext.getResources().getDimension(R.dimen.x40), (int)mActContext.getResources().getDimension(R.dimen.y40));
            closeBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ImageButton closeBtn = new ImageButton(this.getContext());
            closeBtn.setLayoutParams(closeBtnParam);
            closeBtn.setBackgroundColor(Color.TRANSPARENT);
            closeBtn.setImageResource(R.mipmap.alert_view_close_btn);
            closeBtn.setScaleType(ImageView.ScaleType.CENTER);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close icon only dismisses. It does not call either delegate method, so
                    // the delegate is not told when the user closes the dialog this way.
                    dismiss();
                }
            });
            contentRL.addView(closeBtn);

            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParam.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y20);
            ImageView tipImg = new ImageView(this.getContext());
            tipImg.setImageResource(R.mipmap.alert_fail_fg);
            tipImg.setLayoutParams(imgParam);
            container.addView(tipImg);

            LinearLayout.LayoutParams textParamContain = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParamContain.leftMargin = textParamContain.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x13);
            textParamContain.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y10);

            TextView textTV = new TextView(this.getContext());
            textTV.setLayoutParams(textParamContain);
            textTV.setTextSize(18);
            textTV.setTextColor(this.getContext().getResources().getColor(R.color.colorDarkTitle));
            textTV.setGravity(Gravity.CENTER);
            textTV.setText(this.mDescription);
            textTV.setLineSpacing(0, 1.2f);
            container.addView(textTV);

            LinearLayout.LayoutParams textTipParamContain = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textTipParamContain.leftMargin = textTipParamContain.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x13);
            textTipParamContain.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y5);

            TextView tipTV = new TextView(this.getContext());
            tipTV.setLayoutParams(textTipParamContain);
            tipTV.setTextSize(13);
            tipTV.setTextColor(this.getContext().getResources().getColor(R.color.colorDarkTitle));
            tipTV.setGravity(Gravity.CENTER);
            tipTV.setText(this.mTips);
            tipTV.setLineSpacing(0, 1.2f);
            container.addView(tipTV);

            LinearLayout.LayoutParams contentBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)mActContext.getResources().getDimension(R.dimen.y38));
            contentBtnParam.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y15);
            contentBtnParam.leftMargin = contentBtnParam.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x12);
            // The bottom margin is the smaller y5 dimension here because the cancel text button
            // follows directly below.
            contentBtnParam.bottomMargin = (int)mActContext.getResources().getDimension(R.dimen.y5);

            LinearLayout contentV = new LinearLayout(this.getContext());
            contentV.setLayoutParams(contentBtnParam);
            this.mContentView.addView(contentV);

            LinearLayout.LayoutParams sureBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DkcButton sureBtn = new DkcButton(this.getContext());
            sureBtn.setTextColor(Color.WHITE);
            sureBtn.setTextSize(16);
            sureBtn.setColor(this.getContext().getResources().getColor(R.color.colorRed));
            sureBtn.setCornerRadius((int)mActContext.getResources().getDimension(R.dimen.x2));
            sureBtn.setLayoutParams(sureBtnParam);
            sureBtn.setText(this.mSureTitle);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mDelegate != null) {
                        mDelegate.onSureAction(HcBuyFailView.this);
                    }
                }
            });
            contentV.addView(sureBtn);

            // The cancel button wraps its text at a fixed height from the y20 dimension. It is
            // added to the root panel, whose CENTER gravity centres it horizontally below the row.
            // It is added regardless of whether a cancel title was given.
            LinearLayout.LayoutParams cancelBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, (int)mActContext.getResources().getDimension(R.dimen.y20));
            cancelBtnParam.bottomMargin = (int)mActContext.getResources().getDimension(R.dimen.y5);

            DkcButton cancelBtn = new DkcButton(this.getContext());
            cancelBtn.setTextColor(this.getContext().getResources().getColor(R.color.colorLightLightTitle));
            cancelBtn.setTextSize(13);
            cancelBtn.setLayoutParams(cancelBtnParam);
            cancelBtn.setText(this.mCancelTitle);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mDelegate != null) {
                        mDelegate.onCancelAction(HcBuyFailView.this);
                    }
                }
            });
            this.mContentView.addView(cancelBtn);

        }

    }

    /**
     * Result dialog with an image from tipImage above the description, a full-width confirm
     * button, and an optional small cancel text button below it.
     */
    static public class HcBuySuccessView extends DkcAlertView {

        public HcBuySuccessView(Context context, DkcAlertView.AlertViewDelegate delegate, String description, String desSure, String desCancel) {
            super(context, delegate, null, description, desSure, desCancel);
        }

        public HcBuySuccessView(Context context, DkcAlertView.AlertViewDelegate delegate, String description, String desSure) {
            super(context, delegate, null, description, desSure, null);
        }

        public HcBuySuccessView(Context context, AttributeSet attrs) {
            super(context, null);
        }

        /**
         * Hook for the image at the top. HcFailTipView overrides it to reuse this layout with a
         * failure image.
         */
        protected int tipImage() {
            return R.mipmap.alert_success_bg;
        }

        @Override
        protected void initContent() {
            LinearLayout.LayoutParams containParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout container = new LinearLayout(this.getContext());
            container.setMinimumHeight((int)mActContext.getResources().getDimension(R.dimen.y100));
            container.setGravity(Gravity.CENTER);
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(containParam);
            this.mContentView.addView(container);

            LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParam.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y20);
            ImageView tipImg = new ImageView(this.getContext());
            tipImg.setImageResource(this.tipImage());
            tipImg.setLayoutParams(imgParam);
            container.addView(tipImg);

            LinearLayout.LayoutParams textParamContain = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParamContain.leftMargin = textParamContain.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x13);
            textParamContain.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y10);

            TextView textTV = new TextView(this.getContext());
            textTV.setLayoutParams(textParamContain);
            textTV.setTextSize(18);
            textTV.setTextColor(this.getContext().getResources().getColor(R.color.colorDarkTitle));
            textTV.setGravity(Gravity.CENTER);
            textTV.setText(this.mDescription);
            textTV.setLineSpacing(0, 1.2f);
            container.addView(textTV);

            // isDouble controls two things: the row's bottom margin, and whether the cancel text
            // button exists. With cancel null, the margin is y15 and there is no cancel button.
            // With "Later", the margin is y5 and the cancel button follows with its own bottom
            // margin of y5.
            boolean isDouble = this.mCancelTitle != null && !this.mCancelTitle.isEmpty();
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)mActContext.getResources().getDimension(R.dimen.y38));
            contentParam.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y15);
            contentParam.leftMargin = contentParam.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x12);
            contentParam.bottomMargin = (int)mActContext.getResources().getDimension(isDouble ? R.dimen.y5 : R.dimen.y15);

            LinearLayout contentV = new LinearLayout(this.getContext());
            contentV.setLayoutParams(contentParam);
            this.mContentView.addView(contentV);

            LinearLayout.LayoutParams sureBtnParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            DkcButton sureBtn = new DkcButton(this.getContext());
            sureBtn.setTextColor(Color.WHITE);
            sureBtn.setTextSize(16);
            sureBtn.setColor(this.getContext().getResources().getColor(R.color.colorRed));
            sureBtn.setCornerRadius((int)mActContext.getResources().getDimension(R.dimen.x2));
            sureBtn.setLayoutParams(sureBtnParam);
            sureBtn.setText(this.mSureTitle);
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mDelegate != null) {
                        mDelegate.onSureAction(HcBuySuccessView.this);
                    }
                }
            });
            contentV.addView(sureBtn);

            if (isDouble) {
                LinearLayout.LayoutParams cancelBtnParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int)mActContext.getResources().getDimension(R.dimen.y20));
                cancelBtnParam.bottomMargin = (int)mActContext.getResources().getDimension(R.dimen.y5);

                DkcButton cancelBtn = new DkcButton(this.getContext());
                cancelBtn.setTextColor(this.getContext().getResources().getColor(R.color.colorLightLightTitle));
                cancelBtn.setTextSize(13);
                cancelBtn.setLayoutParams(cancelBtnParam);
                cancelBtn.setText(this.mCancelTitle);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mDelegate != null) {
                            mDelegate.onCancelAction(HcBuySuccessView.this);
                        }
                    }
                });
                this.mContentView.addView(cancelBtn);
            }

        }

    }

    /**
     * 失败提示
     */
    static public class HcFailTipView extends DkcAlertView.HcBuySuccessView {

        public HcFailTipView(Context context, DkcAlertView.AlertViewDelegate delegate, String description, String desSure, String desCancel) {
            super(context, delegate, description, desSure, desCancel);
        }

        public HcFailTipView(Context context, DkcAlertView.AlertViewDelegate delegate, String description, String desSure) {
            super(context, delegate, description, desSure);
        }

        public HcFailTipView(Context context, AttributeSet attrs) {
            super(context, null);
        }

        @Override
        protected int tipImage() {
            return R.mipmap.alert_fail_fg;
        }

    }

    /**
     * Toast-like message dialog: text only, no buttons, dismissed by a touch outside or
     * automatically three seconds after show. It passes no delegate, so nothing is notified when
     * it closes.
     */
    static public class HcTipsView extends DkcAlertView {

        public HcTipsView(Context context, String description) {
            // Sure and cancel titles are null, but they are never read because initContent is
            // overridden without buttons.
            super(context, null, description, null, null);
        }

        public HcTipsView(Context context, AttributeSet attrs) {
            super(context, null);
        }

        protected Handler mHandler = null;
        protected Runnable mRunnable = null;

        @Override
        protected void initContent() {
            // Runs after initView has disabled outside-touch cancelling, so this reverses it. The
            // width is narrowed to the x585 dimension in the same way, replacing the x690 value
            // set earlier.
            this.setCanceledOnTouchOutside(true);
            Window dw = this.getWindow();
            WindowManager.LayoutParams lp = dw.getAttributes();
            lp.width = (int)mActContext.getResources().getDimension(R.dimen.x585);
            dw.setAttributes(lp);

            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParam.topMargin = contentParam.bottomMargin = (int)mActContext.getResources().getDimension(R.dimen.y16);
            contentParam.leftMargin = contentParam.rightMargin = (int)mActContext.getResources().getDimension(R.dimen.x13);

            TextView msgTV = new TextView(this.getContext());
            msgTV.setLayoutParams(contentParam);
            msgTV.setTextSize(16);
            msgTV.setTextColor(this.getContext().getResources().getColor(R.color.colorDarkTitle));
            msgTV.setGravity(Gravity.CENTER);
            msgTV.setText(this.mDescription);
            this.mContentView.addView(msgTV);
        }

        @Override
        public void show() {
            // super.show dismisses any other tracked alert, builds the views on first show, and
            // displays this one. The close timer starts only afterwards.
            super.show();

            // Handler() binds to the calling thread's Looper, so show must be called on a thread
            // that has one, normally the main thread.
            this.mHandler = new Handler();
            this.mRunnable = new Runnable() {
                @Override
                public void run() {
                    HcTipsView.this.closeClick();
                }
            };
            // closeClick runs 3000 ms later and dismisses only if the dialog is still showing.
            mHandler.postDelayed(this.mRunnable, 3000);
        }

        @Override
        protected void onStop() {
            super.onStop();

            // When the dialog stops, the pending close is cancelled and both references are
            // dropped. This stops the queued Runnable from holding the dialog after it is closed,
            // and the next show creates a fresh pair.
            if (this.mHandler != null && this.mRunnable != null) {

                this.mHandler.removeCallbacks(this.mRunnable);
                this.mRunnable = null;
                this.mHandler = null;
            }
        }
    }

    /**
     * Timer target for HcTipsView. The isShowing and window checks make it do nothing if the
     * dialog was already dismissed before the delay ran out.
     */
    protected void closeClick() {
        if (this.isShowing() && this.getWindow() != null) {
            this.dismiss();
        }
    }

}
