/*
 * Loads the list of backend service definitions, either from a remote config endpoint or from a
 * locally cached copy, and turns them into a map of Service objects keyed by service id. Two entry
 * points, initial and initWork, each build or reuse a Retrofit client for the config endpoint,
 * then launch a coroutine that fetches the config and reports success through a callback. On a bad
 * response code, an unusable payload or an exception, the cached JSON under "lkl_service" is used,
 * falling back to the supplied default config. getService then resolves a Service by explicit id,
 * or by matching a URL against the loaded base URLs.
 */
package com.fenvetix.zf.front.framework.commons.request.service

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.fenvetix.zf.front.framework.commons.beans.CommonCerBean
import com.fenvetix.zf.front.framework.commons.beans.EnvironmentBean
import com.fenvetix.zf.front.framework.commons.logger.Logger
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.commons.request.bean.CerConfig
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceBean
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfig
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfigBean
import com.fenvetix.zf.front.framework.commons.request.config.RequestType
import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import com.fenvetix.zf.front.framework.commons.request.services.ApiConfig
import com.fenvetix.zf.front.framework.commons.storage.Storage
import com.fenvetix.zf.front.framework.commons.utils.GsonTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

private const val TAG = "NetConfig"

class NetConfig {
    /**
     * Replaced as a whole at the end of each load and cleared at its start, so lookups made while
     * a load is running find nothing.
     */
    var mapService: MutableMap<String, Service> = mutableMapOf()
    /**
     * Set by initial or initWork; the fetch methods run only after that assignment, otherwise the
     * lateinit access would throw.
     */
    private lateinit var configApi: ApiConfig
    /**
     * Ordered source for both mapService and URL matching in getServiceId; loads clear it first
     * because addService only appends.
     */
    private val serviceBaseList = mutableListOf<ServiceConfig>()


    fun initial(appId: String, default: ServiceConfig? = null, config: RequestType, isFinish: (Boolean) -> Unit) {
        val service = ServiceFactory.INSTANCE.getConfigService(config)
        // The Retrofit instance is built once per config service and then reused, so this timeout
        // takes effect only on the first build.
        if (service.retrofit == null) {
            service.okHttpClientBuilder.connectTimeout(service.defaultTimeOut, TimeUnit.MILLISECONDS)
            service.retrofitBuilder.client(service.okHttpClientBuilder.build())
            service.retrofit = service.retrofitBuilder.build()
        }
        configApi = service.retrofit!!.create(ApiConfig::class.java)
        // The callback runs inside NetService's coroutine scope after the fetch finishes; initial
        // itself returns before any result exists.
        NetService.INSTANCE.coroutineScope.launch {
            val finish = getServiceConfig(appId, default)
            isFinish.invoke(finish)
        }
    }


    fun initWork(commonCer: CommonCerBean, evn: EnvironmentBean, defaultServiceInfo: ServiceConfig? = null, isFinish: (Boolean) -> Unit) {
        val service = ServiceFactory.INSTANCE.getConfigService(evn.url)
        if (service.retrofit == null) {
            service.okHttpClientBuilder.connectTimeout(service.defaultTimeOut, TimeUnit.MILLISECONDS)
            service.retrofitBuilder.client(service.okHttpClientBuilder.build())
            service.retrofit = service.retrofitBuilder.build()
        }
        configApi = service.retrofit!!.create(ApiConfig::class.java)
        NetService.INSTANCE.coroutineScope.launch {
            val finish = getNetServiceConfig(commonCer, defaultServiceInfo)
            isFinish.invoke(finish)
        }
    }

    private suspend fun getNetServiceConfig(commonBean: CommonCerBean,defConfig: ServiceConfig?=null): Boolean {
        serviceBaseList.clear()
        mapService.clear()
        val cer: CerConfig? = defConfig?.keyStore
        try {
            val jsonHead = Gson().toJson(commonBean)
            val params = RequestParams(false,jsonHead)
            val config = withContext(Dispatchers.IO) { configApi.getNetConfig(params) }

            // Any code other than "000000" is treated as failure: cached or default services are
            // loaded and false is reported.
            if (config.code != "000000") {
                loadCache(defConfig)
                return false
            }
            val serviceConfigBean: ServiceConfigBean = GsonTools.getObject(config.data,ServiceConfigBean::class.java)

            // A successful response whose updateflag is not 1 carries no fresh list, so the cache
            // or default is used and false is returned.
            if (serviceConfigBean.updateflag != 1){
                loadCache(defConfig)
                return false
            }
            // The raw list is cached before services are built, so a later loadCache sees the
            // newest server list.
            Storage.save("lkl_service", Gson().toJson(serviceConfigBean.resultObj))

            addService(cer,serviceConfigBean.resultObj,serviceBaseList,defConfig)
            mapService = ServiceFactory.INSTANCE.getServiceForNet(serviceBaseList)
            return true
        }catch (e: Exception) {
            Logger.e("NetConfig", "请求失败：${e.localizedMessage}")
            // loadCache can itself throw, for example on malformed cached JSON; that is swallowed
            // so the method still returns false.
            try {
                loadCache(defConfig)
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    private suspend fun getServiceConfig(appId: String, config: ServiceConfig? = null): Boolean {
        serviceBaseList.clear()
        mapService.clear()
        val cer: CerConfig? = config?.keyStore
        try {
            val params = RequestParams().put("appId", appId).put("status", "00")
            val configBean = withContext(Dispatchers.IO) { configApi.getConfig(params) }
            Logger.d("NetConfig",Gson().toJson(configBean))
            // An empty resultObj counts as failure, so an empty server list never overwrites the
            // cache.
            if (configBean.retCode == "000000" && configBean.retData.resultObj.isNotEmpty()) {
                Storage.save("lkl_service", Gson().toJson(configBean.retData.resultObj))
                addService(cer,configBean.retData.resultObj,serviceBaseList,config)
                mapService = ServiceFactory.INSTANCE.getServiceForNet(serviceBaseList)
                return true
            }else{
                loadCache(config)
                return false
            }
        } catch (e: Exception) {
            Logger.e("NetConfig", "请求失败：${e.localizedMessage}")
            try {
                loadCache(config)
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    /**
     * With a cache, the default config contributes only its keyStore and host fallback, not an
     * entry of its own; without a cache it becomes the only entry, and with no default the map is
     * built from an empty list.
     */
    suspend fun loadCache(config: ServiceConfig?){
        val cache = Storage.load("lkl_service")
        if (cache.isNotEmpty()) {
            val list = Gson().fromJson<List<ServiceBean>>(
                cache, object : TypeToken<List<ServiceBean>>() {}.type
            )
            val cer = config?.keyStore
            addService(cer,list,serviceBaseList,config)
        }else{
            config?.let { serviceBaseList.add(it) }
        }
        mapService = ServiceFactory.INSTANCE.getServiceForNet(serviceBaseList)
    }

    /**
     *  在判空的 serviceId 获取对应接口
     */
    fun getService(serverId: String, url: String=""): Service? {
        val id = getServiceId(url)
        // With neither an id nor a URL matching a known baseUrl, the factory default service is
        // returned; a non-empty serverId always wins over the URL match.
        if (serverId.isEmpty() && id.isEmpty()){
            return ServiceFactory.INSTANCE.getServiceDefault()
        }
        return mapService[serverId.ifEmpty { id }]
    }

    private fun getServiceId(url: String): String {
        if (url.isEmpty()) return ""
        for (config in serviceBaseList) {
            // A substring match that takes the first config in list order, so an empty baseUrl
            // would match every URL.
            if (url.contains(config.baseUrl)) return config.serviceId ?: ""
        }
        return ""
    }

    private fun addService(cer: CerConfig?=null,list: List<ServiceBean>,listConfig:MutableList<ServiceConfig>,config:ServiceConfig? =null) {
        for (item in list) {
            // Items without a host inherit the default config's host; the ServiceBean is changed
            // in place before conversion.
            if (TextUtils.isEmpty(item.host) && config!=null && !TextUtils.isEmpty(config.host)) {
                item.host = config.host.toString()
            }
            val service = ServiceConfig.newInstance(cer,item)
            listConfig.add(service)
        }
    }
}
