/*
 * Maps a video URL to a cached .mp4 path in the app's cache directory and decides whether that
 * file can still be used. getUrlCacheName hashes the URL, builds the path through getDiskCacheDir
 * with the context captured once when the class loads, and returns null when the file is missing.
 * It also deletes the file and returns null when the file is older than the maximum age or past
 * the caller's expiry.
 */
package com.pelvotra.superlive10.banner;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.utils.FileUtils;

import java.io.File;

/**
 * @describe：视频缓存文件管理
 */

public class VideoCacheManager {

    private static final String TAG = VideoCacheManager.class.getName();
    /**
     * Timeouts are in milliseconds: 5 minutes, 120 minutes and one day. The 15-day maximum is
     * 1,296,000,000, which still fits in an int.
     */
    public static final int CONFIG_CACHE_SHORT_TIMEOUT = 1000*60*5;
    public static final int CONFIG_CACHE_MEDIUM_TIMEOUT = 1000*60*120;
    public static final int CONFIG_CACHE_ML_TIMEOUT = 1000*60*60*24;
    //缓存文件最长保留15天
    public static final int CONFIG_CACHE_MAX_TIMEOUT = 1000*60*60*24*15;

    private static Context mContext;

    static {
        // Read once when the class first loads, so BaseApplication.onCreate must have stored its
        // context before this class is first used.
        mContext =BaseApplication.getContext();
    }

    /**
     * 获取视频缓存路径
     */
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is used when storage is mounted or is built in; otherwise the
        // internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }


    /** 获取合法的缓存路径名标注，文件不存在或已过期时返回null
     * @param url 视频地址
     * @param expiredTime 过期时间（秒）
     */
    public static String getUrlCacheName(String url, long expiredTime) {
        if(url ==null) return null;
        // Only the encoded URL from its eleventh character onward forms the file name, so the same
        // URL always maps to the same file.
        String urlCacheName = ImageCacheUtil.MD5Encoder.encode(url).substring(10);
        urlCacheName = getDiskCacheDir(mContext)+"/"+urlCacheName+".mp4";
        File file = new File(urlCacheName);
        if(file.exists() && file.isFile()){
            // This is the file's age in milliseconds since it was last written, not the caller's
            // expiry time.
            long expiredTimeS = System.currentTimeMillis() - file.lastModified();
            Log.d(TAG,file.getAbsolutePath() +" expiredTime:"+expiredTimeS/(1000*60)+"min");
            // Either condition removes the file: it is older than 15 days, or expiredTime, in
            // epoch seconds, is already past. For example, expiredTime 1000 with the clock at 2000
            // seconds deletes it.
            if(expiredTimeS>CONFIG_CACHE_MAX_TIMEOUT||expiredTime < System.currentTimeMillis()/1000){
                FileUtils.deleteFile(urlCacheName);
                urlCacheName=null;
            }
        }else {
            urlCacheName = null;
        }
        return urlCacheName;
    }




}
