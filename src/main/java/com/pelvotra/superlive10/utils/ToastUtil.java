/*
 * Shows short messages either through one reused system Toast or through a freshly built centered
 * Toast with a custom dark box.
 */
package com.pelvotra.superlive10.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvotra.superlive10.R;

/**
 * 单例的Toast显示
 */

public class ToastUtil {
    /**
     * Created on the first call with that call's context and kept afterwards; later calls only
     * change its text.
     */
    private static Toast toast;
    public static void showToast(Context context, String content) {
        if (toast == null) {
            toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            // Reusing the Toast lets a quick second call replace the text already showing instead
            // of queuing another toast.
            toast.setText(content);
        }
        toast.show();
    }

    /**
     * Builds a new Toast on each call: white text centered in a fixed x288 by y178 box with the
     * rounded black background, shown in the middle of the screen.
     */
    public static void showToastByIOS(Context context, String content) {
        Toast toast = new Toast(context);
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.x288), (int) context.getResources().getDimension(R.dimen.y178));
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.y32));
        tv.setTextColor(Color.WHITE);
        tv.setText(content);
        tv.setBackgroundResource(R.drawable.shape_black_toast_radius_y15);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv, layoutParams);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
