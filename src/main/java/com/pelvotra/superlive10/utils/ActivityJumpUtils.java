/*
 * Holds one jump-type constant and two jump overloads; the four-argument form forwards only
 * context and jumpType to the two-argument form.
 */
package com.pelvotra.superlive10.utils;

import android.content.Context;

/**
 * 描述： 统一处理Activity界面的跳转
 */
public class ActivityJumpUtils {

    // 推荐
    public static final int ACTIVITY_JUMP_TYPE_RECOMMEND_DETAILS = 1;


    public static void jump(Context context, int jumpType, int docId, String docTitle) {
        jump(context, jumpType);
    }

    public static void jump(Context context, int jumpType) {
    }
}
