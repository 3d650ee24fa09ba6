/*
 * Shared static keys and server addresses, used as preference keys and for the base request URL.
 */
package com.pelvotra.superlive10.base;

public class C {



    /**
     * 基础域名
     */
    public static final String BASE_URL_KEY = "BASE_URL_KEY";
    /**
     * BASE_URL can be changed at runtime and starts as BASE_NORMAL_URL. Naming that constant
     * before its declaration works because it is a compile-time constant, inlined by the compiler.
     */
    public static String BASE_URL = C.BASE_NORMAL_URL;
    public static final String BASE_NORMAL_URL = "http://service.example";
    public static final String BASE_TEST_URL = "";
    /**
     * 版本更新相关常量
     */
    public static String SYSTEM_VERSION_KEY = "UPDATE_VERSION_KEY";
    /**
     * Holds the same text as SYSTEM_VERSION_KEY, so both names address one stored entry.
     */
    public static String UPDATE_VERSION_KEY = "UPDATE_VERSION_KEY";
    public static String UPDATE_NEXT_VERSION_KEY = "UPDATE_NEXT_VERSION_KEY";

    public static String IS_FIRST_START_KEY = "IS_FIRST_START_KEY";
    public static String IS_FIRST_START_APP_KEY = "IS_FIRST_START_APP_KEY";

    public static String IS_FIRST_INIT_HTML_KEY = "IS_FIRST_INIT_HTML_KEY";


}
