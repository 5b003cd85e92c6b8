/*
 * Declares the app's server endpoints for Retrofit. Each one is a POST under /api/index/ and
 * returns an RxJava Observable of HttpRespResult wrapping the payload type. Every method except
 * uploadSingleImg is form-encoded, and each entry of the caller's Map becomes one form field
 * through @FieldMap. PersonFragment, for example, builds that map with ParamsBuilder and composes
 * ResultTransformer to unwrap the payload. Since Retrofit's Rx adapter returns cold observables, a
 * request is sent only when the returned Observable is subscribed.
 */
package com.base.app1008.client.http;

import com.base.app1008.client.bean.AreaBean;
import com.base.app1008.client.bean.BankCardBean;
import com.base.app1008.client.bean.BannerBean;
import com.base.app1008.client.bean.FanLiBean;
import com.base.app1008.client.bean.GongGaoBean;
import com.base.app1008.client.bean.OrderBean;
import com.base.app1008.client.bean.PayInfo;
import com.base.app1008.client.bean.PayResultBean;
import com.base.app1008.client.bean.PersonProfile;
import com.base.app1008.client.bean.PrivacyBean;
import com.base.app1008.client.bean.ShopBean;
import com.base.app1008.client.bean.UploadResult;
import com.base.app1008.client.util.UserInfo;
import com.lib.http.result.HttpRespResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {
    /**
     * Both login variants return a UserInfo payload and differ only in the endpoint path and the
     * fields the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("/api/index/login")
    Observable<HttpRespResult<UserInfo>> loginForPwd(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/yzmlogin")
    Observable<HttpRespResult<UserInfo>> loginForCaptcha(@FieldMap Map<String, Object> params);

    /**
     * The payload type is Object, so callers only react to success, as PersonFragment does by
     * clearing user info.
     */
    @FormUrlEncoded
    @POST("/api/index/zhuxiao")
    Observable<HttpRespResult<Object>> zhuxiao(@FieldMap Map<String, Object> params);

    /**
     * The List payloads here and below decode the response data as a JSON array of the given bean.
     */
    @FormUrlEncoded
    @POST("/api/index/card")
    Observable<HttpRespResult<List<BankCardBean>>> cardList(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @POST("/api/index/supplier")
    Observable<HttpRespResult<List<ShopBean>>> getShopList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/orderdetail")
    Observable<HttpRespResult<OrderBean>> orderDetail(@FieldMap Map<String, Object> params);

    /**
     * orderlist and orderlists (getFanLiList) differ by one letter and return different bean
     * lists, so each path string must be kept exact.
     */
    @FormUrlEncoded
    @POST("/api/index/orderlist")
    Observable<HttpRespResult<List<OrderBean>>> orderList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/tixian")
    Observable<HttpRespResult<Object>> tixian(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/userupdate")
    Observable<HttpRespResult<Object>> userupdate(@FieldMap Map<String, Object> params);

    /**
     * The token goes as its own named part. The unnamed file parameter must be a
     * MultipartBody.Part that carries its own name and headers, for example one built with
     * createFormData.
     */
    @Multipart
    @POST("/api/index/upload")
    Observable<HttpRespResult<UploadResult>> uploadSingleImg(@Part("token") String token, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST("/api/index/forget")
    Observable<HttpRespResult<Object>> resetPwd(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/gonggao")
    Observable<HttpRespResult<List<GongGaoBean>>> getGongGaoList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/banner")
    Observable<HttpRespResult<List<BannerBean>>> getBanner(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/getys")
    Observable<HttpRespResult<PrivacyBean>> ysxy(@FieldMap Map<String, Object> params);

    /**
     * Used by PersonFragment with the membe_id field, and its result fills the profile header.
     */
    @FormUrlEncoded
    @POST("/api/index/userdetail")
    Observable<HttpRespResult<PersonProfile>> userdetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/supplierdetail")
    Observable<HttpRespResult<ShopBean>> getShopDetail(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/orderlists")
    Observable<HttpRespResult<List<FanLiBean>>> getFanLiList(@FieldMap Map<String, Object> params);

    /**
     * orderinsert returns a PayInfo payload and getPayStatus returns a PayResultBean. Nothing in
     * this interface links the two calls, so callers pass any identifiers themselves.
     */
    @FormUrlEncoded
    @POST("/api/index/orderinsert")
    Observable<HttpRespResult<PayInfo>> orderinsert(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/getPayStatus")
    Observable<HttpRespResult<PayResultBean>> getPayStatus(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/sendMsg")
    Observable<HttpRespResult<Object>> getVerifyCode(@FieldMap Map<String, Object> params);

    /**
     * These Object-payload endpoints carry no data that callers read, and success alone signals
     * the result.
     */
    @FormUrlEncoded
    @POST("/api/index/register")
    Observable<HttpRespResult<Object>> register(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/addcard")
    Observable<HttpRespResult<Object>> addCard(@FieldMap Map<String, Object> params);

    /**
     * bindWX and unbind map to the bangding and jiebang paths, while delCard maps to jiebangcard.
     */
    @FormUrlEncoded
    @POST("/api/index/bangding")
    Observable<HttpRespResult<Object>> bindWX(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/jiebang")
    Observable<HttpRespResult<Object>> unbind(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/jiebangcard")
    Observable<HttpRespResult<Object>> delCard(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("/api/index/diqu")
    Observable<HttpRespResult<List<AreaBean>>> getAreaList(@FieldMap Map<String, Object> params);

    /**
     * This is the only path in mixed case besides getPayStatus and sendMsg. Paths are matched as
     * written, so the case must be kept.
     */
    @FormUrlEncoded
    @POST("/api/index/updatePassword")
    Observable<HttpRespResult<Object>> modifyPwd(@FieldMap Map<String, Object> params);
}
