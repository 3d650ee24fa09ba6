/*
 * Resolves the app's file locations and works on them. An html folder under the cache dir holds
 * the update zip, the index page and the apk, and an image cache folder sits on external storage
 * with a cache-dir fallback; existence, delete and unzip helpers work on these.
 * getFirstLoadHtmlUrl picks the first page to load from the local index file, the remote address
 * in the shared version check model, or a fixed test address. getSavePath finds external storage
 * through Environment or, when it is not mounted, by parsing mount output.
 */
package com.pelvotra.superlive10.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.base.IdentityConstants;
import com.pelvotra.superlive10.bean.VersionCheckModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 描述： 文件相关操作
 */
public class FileUtils {
    /**
     * Same name as the file that getHtmlZipFile points to.
     */
    public static  String getNativeHtmlZipFileName(){
        return "update.zip";
    }

    /**
     * Creates <cacheDir>/html when missing and returns it either way.
     */
    public static File getHtmlDir(Context context) {
        File file = new File(context.getCacheDir() + "/html");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Resolves the same <cacheDir>/html folder as getHtmlDir.
     */
    public static File getHtmlUpdateDir(Context context) {
        File file = new File(context.getCacheDir() + "/html");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /** 
     * 获取Base64图片缓存目录
     */
    public static String getBase64ImageDir(Context context){
        // Spaces are removed from the app name, so "My App" gives "/MyApp/CacheImage" under the
        // storage root.
        String cmd = "/" + context.getResources().getString(R.string.app_name).replaceAll(" ", "") + "/" + "CacheImage";
        String dir;

        try {
            dir = FileUtils.getSavePath(cmd);
        } catch (Exception e) {
            e.printStackTrace();
            File file = new File(context.getCacheDir() + "/Base64Image");
            if (!file.exists()) {
                file.mkdirs();
            }
            dir = file.getAbsolutePath();
        }
        return dir;
    }

    public static File getBase64ImageFile(Context context) {
        // Only builds a path such as ".../CacheImage/Base64Image_<millis>.png"; nothing is created
        // on disk, and each call reads the clock for the name.
        String path = "/Base64Image_" + System.currentTimeMillis() + ".png";
        return new File(FileUtils.getBase64ImageDir(context) + path);
    }

    public static File getHttpImageCacheFile(Context context) {
        String path = "/HttpImageCache_" + System.currentTimeMillis() + ".png";
        return new File(FileUtils.getBase64ImageDir(context) + path);
    }

    public static File getHtmlZipFile(Context context) {
        return new File(FileUtils.getHtmlDir(context).getAbsoluteFile() + "/update.zip");
    }

    /**
     * apk文件
     */
    public static File getApkFile(Context context) {
        // Kept in the same html cache folder as the zip and the index page.
        return new File(FileUtils.getHtmlDir(context).getAbsoluteFile() + "/SuperInplay.apk");
    }

    public static File getHtmlIndexFile(Context context) {
        return new File(FileUtils.getHtmlDir(context).getAbsoluteFile() + "/index.html");
    }

    /**
     * Whether a file exists at the path; false for a null or empty path.
     */
    public static boolean isFileExists(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Deletes the file at the path; true when one was there and is gone.
     */
    public static boolean deleteFile(String path) {
        return isFileExists(path) && new File(path).delete();
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteDir(File file) {
        // listFiles returns null for plain files, so recursion stops there; children go first
        // because File.delete removes a folder only once it is empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }

    /**
     * 获取首次加载的链接
     *
     * @param url
     */
    public static String getFirstLoadHtmlUrl(Context context, String url) {
        if (!StringUtils.isEmpty(url) && FileUtils.getHtmlIndexFile(context).exists()) {
            // 传进来的url不为空，且本地文件存在，则使用url+本地地址作为新的链接拼接返回
            Log.e("mytest", "传进来的url不为空，本地文件存在，拼接地址 : = " + String.format("file://%s%s", FileUtils.getHtmlIndexFile(context).getAbsolutePath(), url));
            return String.format("file://%s%s", FileUtils.getHtmlIndexFile(context).getAbsolutePath(), url);
        } else if (BaseApplication.getVersionCheckModel() != null
                && BaseApplication.getVersionCheckModel().getBody() != null
                && BaseApplication.getVersionCheckModel().getBody().size() > 0
                && BaseApplication.getVersionCheckModel().getBody().get(0).getPullMethod() == 1
                && !StringUtils.isEmpty(BaseApplication.getVersionCheckModel().getBody().get(0).getRemoteAddress())
                && !BaseApplication.getVersionCheckModel().getBody().get(0).getRemoteAddress().equals("null")) {
            // 后台配置拉取方式为1且配置了地址时，使用后台配置地址
            Log.e("mytest", "加载后台配置地址 : = " + BaseApplication.getVersionCheckModel().getBody().get(0).getRemoteAddress());
            // Reached only when url is empty or the index file is missing; the literal text "null"
            // counts as no address.
            return BaseApplication.getVersionCheckModel().getBody().get(0).getRemoteAddress();
        } else if (FileUtils.getHtmlIndexFile(context).exists()) {
            // [本地地址]?channel=
            Log.e("mytest", "加载本地地址 : = " + String.format("file://%s?channel=%s", FileUtils.getHtmlIndexFile(context).getAbsolutePath(), IdentityConstants.getChannel()));
            return String.format("file://%s?channel=%s", FileUtils.getHtmlIndexFile(context).getAbsolutePath(), IdentityConstants.getChannel());
        } else {
            // 加载测试地址
            Log.e("mytest", "加载测试地址 ");
            // Last resort when there is neither a usable remote address nor a local index file.
            return "http://testserver.example/app/#/Test";
        }
    }

    /**
     * 解压到指定目录
     *
     * @param zipPath
     * @param descDir
     */
    public static void UnZipFolder(String zipPath, String descDir) throws Exception {

        // Entries are read in order from one stream, and each file entry's bytes are read from zin
        // until it returns -1 at the end of that entry.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
        try {
            ZipEntry zEntry = null;
            while ((zEntry = zin.getNextEntry()) != null) {
                String szName = zEntry.getName();
                // Folder entry names end with '/', which is cut off before the folder is made, so
                // "img/" becomes "img".
                if (zEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = newEntryFile(descDir, szName);
                    folder.mkdirs();
                } else {
                    Log.e("mytest", descDir + File.separator + szName);
                    // Every entry path goes through newEntryFile, so an entry outside descDir
                    // throws and stops extraction; files already written stay.
                    File file = newEntryFile(descDir, szName);
                    // createNewFile runs only when the file is missing; an existing file is
                    // overwritten below, because FileOutputStream truncates it.
                    if (!file.exists()) {
                        Log.e("mytest", "Create the file:" + descDir + File.separator + szName);
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        // 读取（字节）字节到缓冲区
                        while ((len = zin.read(buffer)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            // Closing the zip stream in finally also closes the FileInputStream under it, even
            // when an entry fails.
            zin.close();
        }
    }

    /**
     * Both paths are made canonical, so ".." and links are resolved before comparing. With descDir
     * "/data/x", entry "../y" resolves to "/data/y" and throws. An entry resolving to "/data/xy"
     * fails too, because the prefix checked is "/data/x/".
     */
    private static File newEntryFile(String descDir, String szName) throws IOException {
        File file = new File(descDir + File.separator + szName);
        String basePath = new File(descDir).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target dir: " + szName);
        }
        return file;
    }

    /** 
     * 添加目录
     * @param dirName
     * @throws Exception 
     */
    public static String getSavePath(String dirName) throws Exception {
        String dir = "";

        // Returns the storage root plus dirName, creating the folders when missing; when external
        // storage is not mounted, the root comes from mount output and may be empty.
        if (ExistSDCard()) {
            dir = Environment.getExternalStorageDirectory() + dirName;
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            dir = getExternalStorageDirectory() + dirName;
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return dir;
    }

    /** 
     * 判断SDcard是否存在
     */
    public static boolean ExistSDCard() {
        // True only for MEDIA_MOUNTED; read-only and every other state count as absent.
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /** 
     * 取SD卡路径
     * @throws Exception 
     */
    private static String getExternalStorageDirectory() throws Exception {
        String path = new String();
        Runtime runtime = Runtime.getRuntime();
        // Runs the shell mount command; its standard output is read below line by line.
        Process process = runtime.exec("mount");
        InputStream mountInfoStream = process.getInputStream();
        InputStreamReader mountInfoStreamReader = new InputStreamReader(
                mountInfoStream);
        BufferedReader mountInfoReader = new BufferedReader(
                mountInfoStreamReader);
        String mountInfoReaderLineStr = null;
        // Takes the second field of the first line mentioning fat or fuse, skipping lines with
        // secure or asec. With no match the path is empty, so getSavePath yields dirName from the
        // root.
        while ((mountInfoReaderLineStr = mountInfoReader.readLine()) != null) {
            String[] mountInfoArray = null;
            if (mountInfoReaderLineStr.contains("secure")) {
                continue;
            }
            if (mountInfoReaderLineStr.contains("asec")) {
                continue;
            }
            if (mountInfoReaderLineStr.contains("fat")) {
                mountInfoArray = mountInfoReaderLineStr.split(" ");
                if (mountInfoArray != null && mountInfoArray.length > 1) {
                    path = path.concat(mountInfoArray[1]);
                    break;
                }
            } else if (mountInfoReaderLineStr.contains("fuse")) {
                mountInfoArray = mountInfoReaderLineStr.split(" ");
                if (mountInfoArray != null && mountInfoArray.length > 1) {
                    path = path.concat(mountInfoArray[1]);
                    break;
                }
            }
        }
        mountInfoReader.close();
        process.destroy();
        return path;
    }
}
