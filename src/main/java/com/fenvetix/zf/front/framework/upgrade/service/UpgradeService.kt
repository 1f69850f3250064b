package com.fenvetix.zf.front.framework.upgrade.service

import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import com.fenvetix.zf.front.framework.upgrade.bean.CommonData

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * 更新模块接口服务
 */
interface UpgradeService {

    /**
     * 获取 App 下发的更新信息
     *
     * @param params RequestParams App 请求的参数，包含公用参数
     * @return CommonData
     */
    @POST("config/get")
    suspend fun getUpgradeInfo(
        @Body params: RequestParams?
    ): CommonData

    /**
     * 下载更新文件
     *
     * @param url String 文件下载的地址
     * @return Response<ResponseBody>
     */
    @GET
    @Streaming
    suspend fun downloadFile(@Url url: String): Response<ResponseBody>
}
