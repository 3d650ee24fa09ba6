/*
 * Two Glide helpers built on SimpleTarget callbacks. setViewBackground loads a drawable resource
 * and sets it as the view's background once it is ready. getImagePath loads a URL as a Bitmap,
 * writes it as a PNG to the file from FileUtils.getHttpImageCacheFile, and reports the file's
 * absolute path or an error text through GetHttpImagePathCallback. In the shown code, each outcome
 * leads to exactly one callback.
 */
package com.pelvotra.superlive10.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 描述： Glide图片加载
 */
public class GlideUtil {

    /**
     * Loads a drawable resource through Glide and sets it as the view's background.
     */
    public static void setViewBackground(Context context, final View view, int resId) {
        // The target keeps the view. If the load fails, the background is left as it was.
        Glide.with(context).load(resId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }
        });
    }

    /**
     * Downloads the image through Glide and saves it as a PNG to
     * FileUtils.getHttpImageCacheFile; answers on the main thread with the file's path, or the
     * failure.
     */
    public static void getImagePath(final Context context, String url, final GetHttpImagePathCallback callback) {
        // asBitmap makes Glide hand over a decoded Bitmap, which can then be compressed to a file.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                File file = FileUtils.getHttpImageCacheFile(context);
                try {
                    // The finally block closes the stream even when compress throws. An
                    // IOException from either opening or closing the stream ends in onFailure.
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // PNG is lossless, so Android ignores the quality argument of 100 for this
                        // format.
                        resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    callback.onFailure(e.toString());
                    // The return keeps onSucceed from also running after a failure.
                    return;
                }
                // This is reached only after the stream has closed without error, so the file is
                // complete when its path is reported.
                callback.onSucceed(file.getAbsolutePath());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Glide's own load failure gets a fixed message, and errorDrawable is not passed
                // on.
                callback.onFailure("image load failed");
            }
        });
    }

    public interface GetHttpImagePathCallback {
        void onSucceed(String path);

        void onFailure(String errMsg);
    }
}
