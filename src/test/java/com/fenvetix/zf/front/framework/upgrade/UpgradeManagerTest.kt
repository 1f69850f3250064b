/*
 * Robolectric tests of UpgradeManager against a local AppServer. The network layer is initialised
 * before each test. startUpgrade shows an LklAlertDialog with the offered version. Pressing the
 * upgrade button downloads a package that fails verification, and the result reports ERROR with no
 * file left. checkUpgrade with the current version reports NO_UPDATE.
 */
package com.fenvetix.zf.front.framework.upgrade

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.fenvetix.shanghutong.common.Bean.NetConfigBean
import com.fenvetix.shanghutong.common.Bean.SHTEnvironmentBean
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import com.fenvetix.zf.front.framework.upgrade.bean.UpgradeResult
import com.fenvetix.zf.front.framework.upgrade.enums.UpgradeCode
import com.fenvetix.zf.front.framework.upgrade.enums.UpgradeType
import com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert.LklAlertDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.AppServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpgradeManagerTest {

    /**
     * Each test gets a fresh server, started in setUp and stopped in tearDown.
     */
    private lateinit var server: AppServer

    /**
     * Polls get(), idling the main looper each round, until it is non-null. It fails with "no
     * answer" after 10 seconds.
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

    /**
     * Depth-first search for a TextView whose text matches exactly. It returns the first match in
     * child order, or null.
     */
    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Upgrade checks go through NetService, so its initialisation must finish before any test
     * runs.
     */
    @Before
    fun setUp() {
        AppContextUtil.app = RuntimeEnvironment.getApplication()
        server = AppServer.start()
        var ready: Boolean? = null
        NetService.INSTANCE.initNetWork(NetConfigBean(), SHTEnvironmentBean(), null) { ready = it }
        until { ready }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun startUpgradeAsksThenRefusesThePackageItCannotVerify() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: UpgradeResult? = null

        // The installed version code is 1 and the name is 1.0.1, so the server's version 2 counts
        // as newer.
        UpgradeManager.INSTANCE.startUpgrade(activity, "SHT_ANDROID", "SHT_UPDATE", 1, "1.0.1") { result = it }

        // Waits until the dialog fragment exists and has inflated its view.
        val dialog = until { activity.supportFragmentManager.fragments.filterIsInstance<LklAlertDialog>().firstOrNull()?.view }
        // The title and notes of the offered version must both appear in the dialog.
        until { findText(dialog, "New version 2") }
        findText(dialog, "Faster payments.")!!
        // Pressing the upgrade button starts the download. The package fails verification, so the
        // result comes back as ERROR.
        until { findText(dialog, "立即升级") }.performClick()

        assertEquals(UpgradeCode.ERROR, until { result }.code)
        assertEquals(UpgradeType.APP, result!!.type)
        // Pins the message that ERROR carries.
        assertEquals("文件校验不合法", UpgradeCode.ERROR.msg)
        // The refused package must not be left in the update folder.
        assertFalse(File(activity.filesDir, "update/source.apk").exists())
    }

    @Test
    fun checkUpgradeFindsNothingNewerThanTheInstalledVersions() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var result: UpgradeResult? = null

        // Version code 2 matches what the server offers, so nothing is newer. The first callback
        // raises an error if an update is ever offered.
        UpgradeManager.INSTANCE.checkUpgrade(activity, "SHT_ANDROID", "SHT_UPDATE", 2, "1.0.1", { error("no update expected") }) { result = it }

        assertEquals(UpgradeCode.NO_UPDATE, until { result }.code)
    }
}
