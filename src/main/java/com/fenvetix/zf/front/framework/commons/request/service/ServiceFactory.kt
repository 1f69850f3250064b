/*
 * A lazily created singleton that caches `Service` instances. The default service is built once,
 * with a fixed URL, under a lock. The config service is built by whichever `getConfigService`
 * overload runs first, and its argument is ignored on later calls. `getServiceForNet` builds
 * fresh, uncached services on every call.
 */
package com.fenvetix.zf.front.framework.commons.request.service

import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfig
import com.fenvetix.zf.front.framework.commons.request.config.RequestType

class ServiceFactory {
    companion object {
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServiceFactory() }
    }

    private lateinit var defaultService: Service

    private lateinit var configService: Service
    /**
     * 默认配置的service
     * 如果不做配置处理 请使用该service
     */
    @Synchronized
    fun getServiceDefault(): Service {
        // The check and the assignment both run under `@Synchronized`, so concurrent callers share
        // one default service.
        if (!this::defaultService.isInitialized) {
            defaultService = RequestManager.getRequestService(
                ServiceConfig(
                    "https://service.example"
                )
            )
        }
        return defaultService
    }

    fun getConfigService(config:RequestType): Service {
        // The first call wins. `getConfigService(a)` followed by a call with a different URL still
        // returns the service built for `a`.
        if (!this::configService.isInitialized){
            configService = RequestManager.getRequestService(
                ServiceConfig(
                    config.url
                )
            )
        }
        return configService
    }

    fun getConfigService(configUrl:String):Service{
        // This shares the same field as the `RequestType` overload, so either overload can set the
        // URL used by both.
        if (!this::configService.isInitialized){
            configService = RequestManager.getRequestService(
                ServiceConfig(
                    configUrl
                )
            )
        }
        return configService
    }
    /**
     * 配置新的网络service
     * @param list 配置的网络请求集合
     * @return Map的服务的集合
     */
    fun getServiceForNet(list: List<ServiceConfig>): MutableMap<String, Service> {
        val servicesMap = mutableMapOf<String, Service>()
        for (config in list) {
            // A null `serviceId` is stored under "". A repeated id replaces the earlier service,
            // so only the last config with that id is kept.
            servicesMap[config.serviceId ?: ""] = RequestManager.getRequestService(config)
        }
        return servicesMap
    }
}
