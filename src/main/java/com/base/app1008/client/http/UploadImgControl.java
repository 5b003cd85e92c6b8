/*
 * Sends one image file to uploadSingleImg and hands the unwrapped UploadResult to the caller's
 * observer. BindEventTransformer ties the request to the given activity. A signed-in user is
 * required, because the token is read straight from the stored UserInfo.
 */
package com.base.app1008.client.http;

import com.base.app1008.client.bean.UploadResult;
import com.base.app1008.client.util.UserInfoManager;
import com.lib.common.activity.BaseActivity;
import com.lib.http.result.HttpRespResult;
import com.lib.http.rxjava.observable.BindEventTransformer;
import com.lib.http.rxjava.observable.DialogTransformer;
import com.lib.http.rxjava.observable.ResultTransformer;
import com.lib.http.rxjava.observer.CommonObserver;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads one picture as the multipart "file" part, next to the "token" part.
 */
public class UploadImgControl {

    public static void uploadSinglePicture(String path, BaseActivity activity, CommonObserver<UploadResult> observer) {
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // getUserInfo must be non-null here, or reading token throws a NullPointerException.
        ServiceManager.getApiService()
                .uploadSingleImg(UserInfoManager.getInstance().getUserInfo().token, part)
                .compose(BindEventTransformer.<HttpRespResult<UploadResult>>transformer(activity))
                .compose(ResultTransformer.<UploadResult>transformer())
                .compose(DialogTransformer.<UploadResult>transformer(activity))
                .subscribe(observer);
    }
}
