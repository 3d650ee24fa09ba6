/*
 * Abstract RxJava Observer for network calls: a subclass supplies onNext and two error hooks.
 * onError first checks connectivity with NetWorkUtils. Without a network it reports
 * onHttpException with code 999. Otherwise it passes the error to
 * BaseRetrofit.progressedThrowable, which routes it to onHttpException or onException. onSubscribe
 * and onComplete do nothing, so the Disposable is not kept.
 */
package com.pelvotra.superlive10.base;

import android.util.Log;

import com.pelvotra.superlive10.impl.ThrowableCallback;
import com.pelvotra.superlive10.model.BaseRetrofit;
import com.pelvotra.superlive10.utils.NetWorkUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * @describe网络请求基类
 */

public abstract class BaseSubscriber<T> implements Observer<T> {

    public abstract void onException(Throwable e);
    public abstract void onHttpException(int code,String msg);

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        Log.i("mytest","error = "+e.getMessage());
        //先检查网络是否可用，再分发错误
        NetWorkUtils netWorkUtils = new NetWorkUtils();
        netWorkUtils.setNetWorkListener(new NetWorkUtils.NetWorkListener() {
            @Override
            public void updateNetWorkError() {
                BaseSubscriber.this.onHttpException(999,"网络不可用");
            }

            @Override
            public void updateHasNetWork() {
                BaseRetrofit.progressedThrowable(e, new ThrowableCallback() {
                    @Override
                    public void onHttpException(int code, String msg) {
                        BaseSubscriber.this.onHttpException(code,msg);
                    }

                    @Override
                    public void onException(Throwable e) {
                        BaseSubscriber.this.onException(e);
                    }
                });
            }
        });
        // The listener is attached before this check, so the check's outcome can reach it.
        netWorkUtils.hasNetWorkConnection(BaseApplication.getContext());
    }

}
