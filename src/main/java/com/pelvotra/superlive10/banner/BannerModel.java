/*
 * Requests banner data of a given type through the shared Retrofit service. The call runs on the
 * RxJava IO scheduler, and the outcome is delivered on the Android main thread to a
 * BaseNormalCallBack.
 */
package com.pelvotra.superlive10.banner;

import android.content.Context;

import com.pelvotra.superlive10.base.BaseSubscriber;
import com.pelvotra.superlive10.impl.BaseNormalCallBack;
import com.pelvotra.superlive10.model.BaseRetrofit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BannerModel {
    public static void getBanner(Context context, int type, final BaseNormalCallBack callback) {
        BaseRetrofit.getRetrofit(context).getBanner(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<AdAlertViewModel>() {
            public void onNext(AdAlertViewModel viewModel) {
                callback.onGetDataSucceed(viewModel);
            }

            public void onHttpException(int code, String msg) {
                callback.onHttpException(code, msg);
            }

            // Other errors reach the callback only as their message text, which may be null.
            public void onException(Throwable e) {
                callback.onGetDataFailure(e.getMessage());
            }
        });
    }
}
