package com.welvelor.android.net.api;

import a.a.ab;

import b.ad;
import b.af;

import d.b.a_2;
import d.b.d_2;
import d.b.f;
import d.b.l;
import d.b.o;
import d.b.r;
import d.b.x;

import java.util.Map;

/**
 * @Description: 网络请求接口
 */

public interface ApiService {

    /**
     * 根据 URL 获取数据
     * @param finalUrl 完整 URL
     */
    @f
    ab<af> fetchData(@x String finalUrl);

    /**
     * 根据 URL 发送 JSON(raw) 请求
     * @param finalUrl 完整 URL
     */
    @o
    ab<af> postJson(@x String finalUrl, @a_2 ad body);

    /**
     * 根据 URL 发送 Form 请求
     * @param finalUrl 完整 URL
     */
    @o
    ab<af> postForm(@x String finalUrl, @d_2 Map<String, String> map);

    /**
     * 根据 URL 发送空请求
     * @param finalUrl 完整 URL
     */
    @o
    ab<af> postEmpty(@x String finalUrl);

    /**
     * 根据 URL 上传文件
     * @param finalUrl 完整 URL
     */
    @l
    @o
    ab<af> uploadFiles(@x String finalUrl, @r Map<String, ad> filesMap);
}
