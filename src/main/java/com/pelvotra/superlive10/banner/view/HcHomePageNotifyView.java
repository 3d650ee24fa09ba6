/*
 * Alert built on DkcAlertView that shows a single bitmap as a tappable notice with a close button
 * at its top right. The constructor stores the bitmap, and initContent builds the layout inside
 * the parent's content view. Tapping the image dismisses the alert and then reports onSureAction
 * to the delegate. Tapping the close button dismisses it and then reports onCancelAction. A touch
 * outside also cancels it. Each callback is skipped when no delegate was given.
 */
package com.pelvotra.superlive10.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.banner.DkcAlertView;

public class HcHomePageNotifyView extends DkcAlertView {

    protected Bitmap mImageBg = null;



    public HcHomePageNotifyView(Context context,AlertViewDelegate delegate,Bitmap imageBg) {
        super(context, delegate,null, null, null, null);
        mImageBg = imageBg;
    }

    @Override
    protected void initContent() {
        setCanceledOnTouchOutside(true);
        // The content view is stretched to full height and made transparent, so only the image and
        // button appear over the dimmed screen.
        mContentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One y88 dimension serves as both top and bottom margin around the image container.
        params.topMargin = (int)mActContext.getResources().getDimension(R.dimen.y88);
        params.bottomMargin = params.topMargin;
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setLayoutParams(params);
        mContentView.addView(relativeLayout);

        ImageView imageView = new ImageView(getContext());
        RelativeLayout.LayoutParams imageLp = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageLp);
        imageView.setImageBitmap(mImageBg);
        // FIT_CENTER keeps the bitmap's proportions inside the match-parent area.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the delegate runs, so the callback sees a closed
                // alert.
                dismiss();
                if(mDelegate!=null) mDelegate.onSureAction(HcHomePageNotifyView.this);
            }
        });
        relativeLayout.addView(imageView);

        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With no vertical rule, ALIGN_PARENT_RIGHT places the button at the top right of the
        // image container.
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setLayoutParams(closeLayoutParams);
        imageButton.setImageResource(R.mipmap.alert_view_close_btn);
        imageButton.setBackgroundColor(Color.TRANSPARENT);
        // Padding of x6 on each side and y6 on top and bottom enlarges the touch area around the
        // close icon.
        imageButton.setPadding((int) mActContext.getResources().getDimension(R.dimen.x6), (int) mActContext.getResources().getDimension(R.dimen.y6), (int) mActContext.getResources().getDimension(R.dimen.x6), (int) mActContext.getResources().getDimension(R.dimen.y6));
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mDelegate!=null) mDelegate.onCancelAction(HcHomePageNotifyView.this);
            }
        });
        relativeLayout.addView(imageButton);
    }




}
