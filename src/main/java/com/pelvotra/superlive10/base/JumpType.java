/*
 * String keys, each paired with the int values it can carry, that describe how a page should be
 * opened. They cover the web view kind, whether a new page is opened and where the page comes
 * from. Further keys name the URL, status bar background, title and close callback.
 */
package com.pelvotra.superlive10.base;

/**
 * @describe：自定义跳转的类型和控制
 */

public class JumpType {

    //打开页面种类
    public static final String WEBVIEW_TYPE = "webviewType";
    public static final int WEBVIEW_TYPE_SYSTEM = 1;
    public static final int WEBVIEW_TYPE_DEFAULT = 0;

    /**
     * 跳转页面类型
     */
    public static final String OPEN_TYPE_ACTION = "openType";
    /**
     * OPEN_TYPE_NEW is 0 and OPEN_TYPE_NORMAL is 1, so a 0 read for this key selects the new-page
     * case.
     */
    public static final int OPEN_TYPE_NORMAL = 1;
    public static final int OPEN_TYPE_NEW = 0;

    /**
     * 跳转页面相关
     */
    public static final String PAGE_TYPE_ACTION = "pageType";
    /**
     * Page source values: 0 local, 1 remote and 2 third-party.
     */
    public static final int PAGE_TYPE_LOCAL = 0;
    public static final int PAGE_TYPE_REMOTE = 1;
    public static final int PAGE_TYPE_THIRD = 2;
    public static final String URL_ACTION = "url";
    public static final String BACKGROUND_URL_ACTION = "statusBarBg";
    public static final String TITLE_ACTION = "title";


    //html关闭页面回调webview
    public static final String CLOSE_CALLBACK = "closeCallback";
}
