/*
 * Builds and caches the Retrofit client used to create the app's ApiService, and turns failed
 * requests into callbacks. getRetrofit calls setBaseUrl with the host_url resource the first time
 * either static is null. setBaseUrl rebuilds both the OkHttp client and the Retrofit instance, so
 * every later getRetrofit call uses the newest base URL. progressedThrowable picks one throwable
 * from the cause chain and routes HTTP errors to onHttpException and anything else to onException.
 */
package com.pelvotra.superlive10.model;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.pelvotra.superlive10.R;
import com.pelvotra.superlive10.base.BaseApplication;
import com.pelvotra.superlive10.impl.ApiService;
import com.pelvotra.superlive10.impl.ThrowableCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseRetrofit {

    /**
     * Shared by every caller; setBaseUrl always replaces this together with retrofit.
     */
    private static OkHttpClient sOkClient;
    private static Retrofit retrofit;

    /**
     * The loop stops at the throwable whose cause is the root. For a chain A caused by B caused by
     * C, throwable ends as B. With no cause at all, it stays as e.
     */
    public static void progressedThrowable(Throwable e, ThrowableCallback callback){
        Throwable throwable = e;
        while (e.getCause() != null) {
            throwable = e;
            e = throwable.getCause();
        }

        if(throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            // A 404 is reported with the HTTP status message, without reading the error body.
            if (exception.code() == 404) {
                callback.onHttpException(exception.code(), exception.message());
                return;
            }

            try {
                if (exception.response().errorBody() != null) {
                    // The error body is expected to be a JSON object with "code" and "message". A
                    // missing or non-numeric "code" makes parseInt throw, which ends in the catch
                    // below and reports 404.
                    String jsonStr = exception.response().errorBody().string();
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String message = jsonObject.optString("message");
                    callback.onHttpException(Integer.parseInt(jsonObject.optString("code")), message);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
                callback.onHttpException(404, "未知错误");
            }
        } else {
            callback.onException(throwable);
        }
    }

    public static ApiService getRetrofit(Context context){

        if (sOkClient == null || retrofit == null) {
            setBaseUrl(context.getResources().getString(R.string.host_url));
        }
            // Each call returns a new ApiService proxy from the cached Retrofit instance.
            return retrofit.create(ApiService.class);
    }

    public static void setBaseUrl(String baseUrl){

        // Timeouts are 10 seconds for connect, read and write. Cookies are kept in shared
        // preferences through the application context, not the caller's context.
        sOkClient = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)//读超时设置
                .writeTimeout(10, TimeUnit.SECONDS)//写超时设置
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(BaseApplication.getContext())))//记住cookie
                .build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sOkClient)
                .addConverterFactory(GsonConverterFactory.create())//数据转换
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//结合RxJava2
                .build();
    }

}
