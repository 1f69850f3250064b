/*
 * A process-wide singleton that runs network setup once and then hands out a Service per server
 * id. There are two setup routes: initNetWork takes the certificate and environment beans, and
 * initial takes an appId and a RequestType. Both store their arguments and suspend on the main
 * dispatcher, queueing a resumer in awaitList. Only the first queued caller starts the NetConfig
 * work, and its completion callback sets isInit, resumes every waiter with the same result and
 * empties the queue. getServer and getNetServer rerun setup from the stored arguments until isInit
 * is true.
 */
package com.fenvetix.zf.front.framework.commons.request

import com.fenvetix.zf.front.framework.commons.beans.CommonCerBean
import com.fenvetix.zf.front.framework.commons.beans.EnvironmentBean
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfig
import com.fenvetix.zf.front.framework.commons.request.config.RequestType
import com.fenvetix.zf.front.framework.commons.request.service.NetConfig
import com.fenvetix.zf.front.framework.commons.request.service.Service
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 网络service获取，初始化网络配置后按serverId提供对应的[Service]
 */
class NetService {

    companion object {

        /**
         * Synchronized lazy creation keeps concurrent first accesses from building two instances.
         */
        val INSTANCE: NetService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NetService()
        }

    }


    internal var netConfig: NetConfig = NetConfig()
    private lateinit var cerBean: CommonCerBean
    private lateinit var env: EnvironmentBean
    private var defaultServiceInfo: ServiceConfig? = null
    private lateinit var appId: String
    private lateinit var config: RequestType
    /**
     * A non-empty list means a setup is in flight. The add and the size check below run on
     * Dispatchers.Main, so two callers cannot both see size 1.
     */
    internal var awaitList: MutableList<(Boolean) -> Unit> = mutableListOf()//协程挂起
    internal var isInit: Boolean = false
    /**
     * The callback overloads launch here, so their isFinish callbacks run on the main thread.
     */
    val coroutineScope: CoroutineScope = MainScope()


    /**
     * 通过[cerBean]与[env]初始化网络配置，[defaultServiceInfo]为默认配置，
     * 完成后通过[isFinish]回调是否成功
     */
    fun initNetWork(
        cerBean: CommonCerBean,
        env: EnvironmentBean,
        defaultServiceInfo: ServiceConfig? = null,
        isFinish: (Boolean) -> Unit
    ) {
        coroutineScope.launch {

            isFinish.invoke(initNetWork(cerBean, env, defaultServiceInfo))

        }
    }

    /**
     * 通过[cerBean]与[env]初始化网络配置，[defaultServiceInfo]为默认配置，
     * 返回是否初始化成功
     */
    suspend fun initNetWork(
        cerBean: CommonCerBean,
        env: EnvironmentBean,
        defaultServiceInfo: ServiceConfig? = null
    ): Boolean {
        // These are stored before suspending so that getNetServer can later retry setup with the
        // same beans.
        this.cerBean = cerBean
        this.env = env
        this.defaultServiceInfo = defaultServiceInfo
        return coroutineScope {
            withContext(Dispatchers.Main) {
                // Example: if two callers arrive before setup ends, the list grows to 1 and then
                // 2. Only the first calls initWork, and if that reports false, both resume with
                // false.
                suspendCoroutine<Boolean> { continuation ->
                    //如果当前别的线程已经开始执行初始化，则添加至集合中，等个回调。
                    awaitList.add { continuation.resume(it) }
                    //如果当前只有一个，则mutableList第一次添加数据，
                    //执行初始化，初始化完毕会把所有等待队列全部拿出来集体回调
                    if (awaitList.size == 1) {
                        //开始初始化网络配置
                        netConfig.initWork(cerBean, env, defaultServiceInfo) {
                            // This is set before resuming the waiters, so code that runs after the
                            // resume already sees the outcome.
                            isInit = it
                            //回调所有协程
                            for (continuation in awaitList) {
                                continuation.invoke(it)
                            }

                            // Clearing the list lets the next call reach size 1 again and start a
                            // fresh attempt, for example after a failure.
                            awaitList.clear()
                        }
                    }
                }

            }
        }
    }


    /**
     * 按[appId]与[config]初始化网络配置，不涉及证书信息
     */
    fun initial(
        appId: String,
        defaultServiceInfo: ServiceConfig? = null,
        config: RequestType,
        isFinish: (Boolean) -> Unit
    ) {
        coroutineScope.launch {
            isFinish.invoke(initial(appId, defaultServiceInfo, config))
        }
    }

    /**
     * 按[appId]与[config]初始化网络配置，不涉及证书信息
     */
    suspend fun initial(
        appId: String,
        defaultServiceInfo: ServiceConfig? = null,
        config: RequestType
    ): Boolean {
        // Once appId is set, getServer takes the initial route instead of the initNetWork route.
        this.appId = appId
        this.defaultServiceInfo = defaultServiceInfo
        this.config = config
        return coroutineScope {
            withContext(Dispatchers.Main) {
                suspendCoroutine<Boolean> { continuation ->

                    //如果当前别的线程已经开始执行初始化，则添加至集合中，等个回调。
                    awaitList.add {
                        continuation.resume(it)
                    }
                    //如果当前只有一个，则mutableList第一次添加数据，
                    //执行初始化，初始化完毕会把所有等待队列全部拿出来集体回调
                    if (awaitList.size == 1) {
                        // The queue is shared with initNetWork. If that setup is already running,
                        // this call only waits and returns that result, and netConfig.initial is
                        // not run.
                        netConfig.initial(appId, defaultServiceInfo, config) {
                            isInit = it
                            //回调所有协程
                            for (continuation in awaitList) {
                                continuation.invoke(it)
                            }
                            awaitList.clear()
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取[serverId]对应的[Service]，未初始化时先执行[initial]，初始化成功后才回调[block]
     */
    fun getServer(serverId: String,url:String = "", block: (Service?) -> Unit) {
        if (isInit) {

            block.invoke(netConfig.getService(serverId,url))
        } else if (!this::appId.isInitialized) {
            // Set up through initNetWork: retry that one.
            coroutineScope.launch { block.invoke(getNetServer(serverId, url)) }
        } else {
            // If setup reports false, block is never invoked.
            initial(appId, defaultServiceInfo, config) {
                if (it) {
                    block.invoke(netConfig.getService(serverId,url))
                }
            }
        }
    }

    /**
     * Unlike the callback overload, this returns whatever netConfig.getService yields, even when
     * setup fails.
     */
    suspend fun getServer(serverId: String,url:String = ""): Service? {
        if (isInit) {

            return netConfig.getService(serverId,url)
        } else if (!this::appId.isInitialized) {
            // This branch needs initNetWork to have run earlier, because getNetServer reads
            // cerBean and env, which are lateinit.
            return getNetServer(serverId, url)
        } else {
            val initial = initial(appId, defaultServiceInfo, config)
            if (initial) {
                return netConfig.getService(serverId,url)
            } else {
                return netConfig.getService(serverId,url)
            }
        }
    }

    /**
     * This always retries through the certificate and environment route and returns getService
     * whether or not setup succeeded.
     */
    suspend fun getNetServer(serverId: String,url:String=""): Service? {
        if (isInit) {
            return netConfig.getService(serverId,url)
        } else {
            if (initNetWork(cerBean, env, defaultServiceInfo)) {
                return netConfig.getService(serverId,url)
            } else {
                return netConfig.getService(serverId,url)
            }
        }
    }


    /**
     * 为所有请求设置加密模块，如果单独设置加密模块，请对调用方法[Service]的[Service.setEncryptModule]
     */
    fun setGlobalEncryptModule(
        encrypt: ((JSONObject) -> JSONObject)
    ) {

        // Only services already present in mapService at call time receive the module.
        netConfig.mapService.forEach { (_, service) ->
            service.setEncryptModule(encrypt)
        }
    }

    /**
     * 为所有请求设置解密模块，如果单独设置解密模块，请对调用方法[Service]的[Service.setDecodeModule]
     */
    fun setGlobalDecodeModule(
        decode: ((String) -> String)
    ) {

        // As with encryption, services added to mapService after this call do not get the decoder.
        netConfig.mapService.forEach { (_, service) ->
            service.setDecodeModule(decode)
        }
    }
}
