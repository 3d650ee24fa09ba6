package com.pelvotra.superlive10.impl;

import com.pelvotra.superlive10.banner.AdAlertViewModel;
import com.pelvotra.superlive10.bean.StartBannerModel;
import com.pelvotra.superlive10.bean.VersionCheckModel;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit endpoint declarations returning RxJava Observables or a Call. Two form-encoded POSTs
 * send platform, version and channel, with a language type added for the version check, to fetch
 * start banners or version info. A GET passes an integer type query. downloadFile fetches any
 * absolute URL as a streamed body, so the caller must read and close the ResponseBody itself.
 * BannerManager calls getStartBanner with the platform "2".
 */
public interface ApiService {
    /**
     * 获取广告
     */
    @FormUrlEncoded
    @POST("/api/metadata/version/loadad")
    Observable<StartBannerModel> getStartBanner(@Field("Platform") String Platform,
                                                @Field("Version") String Version,
                                                @Field("Channel") String Channel);


    /**
     * 检查更新
     */
    @FormUrlEncoded
    @POST("/api/metadata/version/Info")
    Observable<VersionCheckModel> versionCheck(@Field("Platform") String Platform,
                                             @Field("Version") String Version,
                                             @Field("Channel") String Channel,
                                               @Field("LanguageType") String LanguageType);

    /**
     * 获取广告
     */
    @GET("/test")
    Observable<AdAlertViewModel> getBanner(@Query("type") int type);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

}
