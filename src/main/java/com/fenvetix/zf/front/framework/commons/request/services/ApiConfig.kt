package com.fenvetix.zf.front.framework.commons.request.services

import com.fenvetix.zf.front.framework.commons.request.bean.ServiceNetRequestBean
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceRequestBean
import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 请求网络配置服务
 * */
interface ApiConfig {
    /**
     * 请求配置中心获取动态网络配置
     * */
    @POST("netconfig/fetchNetConfigList")
    suspend fun getConfig(@Body params: RequestParams): ServiceRequestBean


    /**
     * 获取网络配置
     * */
    @POST("config/get")
    suspend fun getNetConfig(@Body params: RequestParams):ServiceNetRequestBean

}
