package com.welvelor.android.net.api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

import java.util.Map;

/**
 * @Description: 网络请求接口
 */

public interface ApiService {

    /**
     * 根据 URL 获取数据
     * @param finalUrl 完整 URL
     */
    @GET
    Observable<ResponseBody> get(@Url String finalUrl);

    /**
     * 根据 URL 发送 JSON(raw) 请求
     * @param finalUrl 完整 URL
     */
    @POST
    Observable<ResponseBody> post(@Url String finalUrl, @Body RequestBody body);

    /**
     * 根据 URL 发送 Form 请求
     * @param finalUrl 完整 URL
     */
    @POST
    Observable<ResponseBody> postForm(@Url String finalUrl, @Body RequestBody body);

    /**
     * 根据 URL 发送空请求
     * @param finalUrl 完整 URL
     */
    @POST
    Observable<ResponseBody> postEmpty(@Url String finalUrl);

    /**
     * 根据 URL 上传文件
     * @param finalUrl 完整 URL
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String finalUrl, @PartMap Map<String, RequestBody> filesMap);
}
