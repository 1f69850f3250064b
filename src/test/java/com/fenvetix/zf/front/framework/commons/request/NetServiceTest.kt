/*
 * Robolectric tests of NetService against a local AppServer. initNetWork and initial fetch the
 * service list, and getServer and getNetServer hand out Service objects by id. Each Service builds
 * its Retrofit when getApi is called. Callbacks and coroutine results are gathered by await, which
 * idles the main looper until a value arrives. The first test also shows that a cached list keeps
 * services usable after the server stops.
 */
package com.fenvetix.zf.front.framework.commons.request

import android.os.Looper
import com.fenvetix.shanghutong.common.Bean.NetConfigBean
import com.fenvetix.shanghutong.common.Bean.SHTEnvironmentBean
import com.fenvetix.zf.front.framework.commons.request.config.RequestType
import com.fenvetix.zf.front.framework.commons.request.encrypt.CryptionManager
import com.fenvetix.zf.front.framework.commons.request.params.RequestParams
import com.fenvetix.zf.front.framework.commons.request.service.Service
import com.fenvetix.zf.front.framework.commons.request.services.DefaultConfig
import com.fenvetix.zf.front.framework.commons.storage.Storage
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.launch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer

@RunWith(RobolectricTestRunner::class)
class NetServiceTest {

    /**
     * Starts the work with a callback that stores the result, then idles and polls until it is
     * non-null. It fails after 10 seconds. If start answers at once, the loop is skipped.
     */
    private fun <T : Any> await(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        start { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(10)
        }
        return result!!
    }

    /**
     * getServer may hand back null. Only a non-null service completes the wait, so a missing id
     * ends in the 10-second timeout.
     */
    private fun service(id: String): Service = await { done ->
        NetService.INSTANCE.getServer(id) { it?.let(done) }
    }

    @Test
    fun initNetWorkBuildsTheServicesTheConfigCentreNamesAndKeepsThemWhenItIsDown() {
        // The app context has to be set before initNetWork.
        AppContextUtil.app = RuntimeEnvironment.getApplication()
        val server = AppServer.start()
        try {
            // With the server up, initNetWork reports true.
            assertTrue(await<Boolean> { NetService.INSTANCE.initNetWork(NetConfigBean(), SHTEnvironmentBean(), null, it) })

            val reply = await<Map<String, Any?>> { done ->
                NetService.INSTANCE.coroutineScope.launch {
                    done(service("NET_CONFIG_SHT").getApi<DefaultConfig>().doPost("api/qr/user/login",
                        RequestParams().put("loginName", "13800000000").put("password", "123456"), mapOf()))
                }
            }
            // retCode 000000 is what the test treats as success, and the reply's data must carry a
            // token.
            assertEquals("000000", reply["retCode"])
            assertNotNull((reply["retData"] as Map<*, *>)["token"])
            // The fetched service list is stored under lkl_service and must name the server's
            // qcode/ base URL.
            val cache = await<String> { done -> NetService.INSTANCE.coroutineScope.launch { done(Storage.load("lkl_service")) } }
            assertTrue(cache.contains(server.baseUrl() + "qcode/"))
        } finally {
            server.stop()
        }

        assertFalse(await<Boolean> { NetService.INSTANCE.initNetWork(NetConfigBean(), SHTEnvironmentBean(), null, it) })
        val cached = await<Service> { done ->
            NetService.INSTANCE.coroutineScope.launch { NetService.INSTANCE.getNetServer("NET_CONFIG_SHT")?.let(done) }
        }
        // getApi is called first because retrofit is then read with !!, which relies on it being
        // built by this call.
        cached.getApi<DefaultConfig>()
        assertEquals(server.baseUrl() + "qcode/", cached.retrofit!!.baseUrl().toString())
    }

    @Test
    fun aBodySealedWithTheAppsKeyIsOpenedByTheServer() {
        // Posts a body sealed by CryptionManager through a plain HttpURLConnection. A success
        // reply shows the server opened it.
        val server = AppServer.start()
        try {
            val body = CryptionManager.encryptBody(JSONObject().put("loginName", "13800000000").put("password", "123456"))
            val connection = URL(server.baseUrl() + "api/qr/user/login").openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            assertTrue(connection.inputStream.bufferedReader().readText().contains("\"retCode\":\"000000\""))
        } finally {
            server.stop()
        }
    }

    @Test
    fun initialFetchesTheServiceListByAppId() {
        AppContextUtil.app = RuntimeEnvironment.getApplication()
        val server = AppServer.start()
        try {
            // Fetches the service list for app id SHT_ANDROID from the given base URL and waits
            // for a true result.
            assertTrue(await<Boolean> { NetService.INSTANCE.initial("SHT_ANDROID", null, RequestType(server.baseUrl()), it) })
            val update = service("SUB_SHT_UPDATE")
            update.getApi<DefaultConfig>()
            // The update service's base URL is the server's own root.
            assertEquals(server.baseUrl(), update.retrofit!!.baseUrl().toString())
        } finally {
            server.stop()
        }
    }
}
