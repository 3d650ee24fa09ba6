/*
 * Integer codes in groups: share target, share content mode, login provider, ad network and
 * analytics service. The same number appears in several groups, so a code means something only
 * within its own group.
 */
package com.pelvotra.superlive10.base;

public class JavascriptType {

    /**
     * Share targets are numbered 1 to 4.
     */
    public static final int SHARE_FACEBOOK =1;
    public static final int SHARE_MESSENGER =2;
    public static final int SHARE_WHATSAPP =3;
    public static final int SHARE_SYSTEM=4;

    /**
     * Content mode is separate from the target: the same target can get a link, an image or a
     * Base64 image.
     */
    public static final int SHARE_MODE_LINK = 1;
    public static final int SHARE_MODE_IMAGE = 2;
    public static final int SHARE_MODE_IMAGE_BASE64 = 3;


    public static final int LOGIN_TYPE_FACEBOOK =1;
    public static final int LOGIN_TYPE_GOOGLE=2;

    //广告类型
    public static final int ADVERTISING_TYPE_GOOGLE =1;
    public static final int ADVERTISING_TYPE_UNITY=2;
    public static final int ADVERTISING_TYPE_VUNGLE=3;
    public static final int ADVERTISING_TYPE_COLLECTION=4;
    public static final int ADVERTISING_TYPE_FACEBOOK=5;

    //1.AppsFlyer,2.FireBase
    public static final int DOT_STAT_TYPE_APPSFLYER=1;
    public static final int DOT_STAT_TYPE_FIREBASE=2;

}
