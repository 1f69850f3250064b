/*
 * Robolectric test of SHTDownFile.doloadShareImage against a local AppServer. The network layer is
 * initialised before any download. Each result comes back through a callback, which until() polls
 * for. One download writes the served body to the target file and reports true. A path the server
 * lacks reports false.
 */
package com.fenvetix.shanghutong.utils

import android.os.Looper
import com.fenvetix.shanghutong.common.Bean.NetConfigBean
import com.fenvetix.shanghutong.common.Bean.SHTEnvironmentBean
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SHTDownFileTest {

    /**
     * Polls get() until it yields a non-null value. Each round idles the main looper so posted
     * callbacks can run. It fails with "no answer" after 10 seconds and sleeps 10 ms between
     * tries.
     */
    private fun <T : Any> until(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            check(System.currentTimeMillis() < end) { "no answer" }
            Thread.sleep(10)
        }
    }

    @Test
    fun downloadsTheShareFileIntoItsFolderAndReportsAMissingOne() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the application context before initNetWork, which runs next.
        AppContextUtil.app = app
        val server = AppServer.start()
        try {
            var ready: Boolean? = null
            // Only waits for the ready callback and does not check its value; downloads need the
            // network set up first.
            NetService.INSTANCE.initNetWork(NetConfigBean(), SHTEnvironmentBean(), null) { ready = it }
            until { ready }
            val shareFile = File(app.cacheDir, "share/share.jpg")
            var saved: Boolean? = null

            SHTDownFile.doloadShareImage(server.baseUrl() + "files/sht-2.apk", shareFile, resultBlock = { saved = it })

            assertTrue(until { saved })
            assertEquals("package of app version 2", shareFile.readText())
            var missing: Boolean? = null
            // A path the server does not have must report false through the callback rather than
            // throw.
            SHTDownFile.doloadShareImage(server.baseUrl() + "files/none.jpg", File(app.cacheDir, "share/none.jpg"), resultBlock = { missing = it })
            assertFalse(until { missing })
        } finally {
            // Stops the server even when an assertion fails, so the next test can start its own.
            server.stop()
        }
    }
}
