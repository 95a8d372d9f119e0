/*
 * Retrofit endpoint declarations. Each one returns an RxJava2 Observable, so no request is sent
 * until that Observable is subscribed. Form posts send fields url-encoded, and the two upload
 * calls send multipart bodies.
 */
package com.raldeza.gcable_ln.model.request;

import com.raldeza.gcable_ln.model.entity.AdverEntity;
import com.raldeza.gcable_ln.model.entity.BaseResponseEntity;
import com.raldeza.gcable_ln.model.entity.BindResponseEntity;
import com.raldeza.gcable_ln.model.entity.UpgradeResponseEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Description：接口信息
 */
public interface ApiService {

    /**
     * 判定是否绑定终端
     *
     * @param anUid 安卓唯一标识
     * @return 绑定信息
     */
    @FormUrlEncoded
    @POST("/lndx/mobile/isBindingPc.action")
    Observable<BindResponseEntity> isBindingPc(@Field("anUid") String anUid);

    /**
     * 绑定终端
     *
     * @param pcUid 电脑唯一标识
     * @param anUid 安卓唯一标识
     * @return 绑定信息
     */
    @FormUrlEncoded
    @POST("lndx/mobile/uploadBinding.action")
    Observable<BaseResponseEntity> uploadBinding(@Field("pcUid") String pcUid, @Field("anUid") String anUid);

    /**
     * Returns the raw body, so the caller must parse it and close it.
     */
    @GET("/lndx/mobile/getTime.action")
    Observable<ResponseBody> getTime();

    @GET("/lndx/mobile/isNetPing.action")
    Observable<BaseResponseEntity> isNetPing();

    @GET("/lndx/mobile/ad.action")
    Observable<AdverEntity> updateTemplate();

    /**
     * Posts the platform string and receives upgrade information.
     */
    @FormUrlEncoded
    @POST("/lndx/client/version.action")
    Observable<UpgradeResponseEntity> verifyVersion(@Field("platform") String platform);

    @FormUrlEncoded
    @POST("/lndx/mobile/verifyBusinessNo.action")
    Observable<BaseResponseEntity> verifyBusinessNo(@Field("businessNo") String businessNo);

    /**
     * businessNo, signs and fileTypeNum are named text parts. Each photo Part carries its own form
     * name. A List adds one part per element.
     */
    @Multipart
    @POST("/lndx/mobile/uploadArchivesFile.action")
    Observable<BaseResponseEntity> uploadArchivesFile(
            @Part("businessNo") RequestBody businessNo,
            @Part MultipartBody.Part idFrontagePhoto,
            @Part List<MultipartBody.Part> photos,
            @Part("signs") RequestBody signs,
            @Part List<MultipartBody.Part> signPhotos,
            @Part("fileTypeNum") RequestBody fileTypeNum
    );

    /**
     * A smaller multipart upload: a business number, a list of photos and a file type count.
     */
    @Multipart
    @POST("/lndx/mobile/uploadRepair.action")
    Observable<BaseResponseEntity> uploadRepair(
            @Part("businessNo") RequestBody businessNo,
            @Part List<MultipartBody.Part> photos,
            @Part("fileTypeNum") RequestBody fileTypeNum
    );
}
