/*
 * Sets up the shared network client registered under the SERVICE_SHT key. It loads a client
 * keystore from the app assets and a bundled server certificate, and packs them with the base URL
 * and host into a ServiceConfig. It then hands that config to NetService inside a coroutine. Once
 * registration is done, it attaches request encryption and response decryption from
 * CryptionManager to the registered server. initNet must run before anything looks up SERVICE_SHT,
 * and that lookup only succeeds after the background setup has finished.
 */
package com.fenvetix.shanghutong.utils

import android.app.Application
import com.fenvetix.appcomponent.lakalaweex.http.CryptionManager
import com.fenvetix.shanghutong.common.Bean.NetConfigBean
import com.fenvetix.shanghutong.common.Bean.SHTEnvironmentBean
import com.fenvetix.zf.front.framework.commons.beans.CommonCerBean
import com.fenvetix.zf.front.framework.commons.beans.EnvironmentBean
import com.fenvetix.zf.front.framework.commons.request.NetService
import com.fenvetix.zf.front.framework.commons.request.bean.CerConfig
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfig
import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object NetServiceManage {

    /**
     * Taken from AppContextUtil when this object is first touched, so the application must already
     * be available by then; here it is used only to open assets.
     */
    private var context: Application = AppContextUtil.getApp()
        set(value) {
            field = value
        }

    /**
     * Key under which the config is registered with NetService and later fetched back to attach
     * the crypto modules, so both uses must share this one value.
     */
    const val SERVICE_SHT: String = "NET_CONFIG_SHT"

    fun initNetWork(creBean: CommonCerBean, environment: EnvironmentBean) {}

    fun initNet() {

        // Reads the whole .pfx asset into memory so the asset can be closed right away. The lazy
        // delegate defers the read until the value is passed into CerConfig below, which still
        // happens synchronously inside initNet, so a missing asset throws from initNet itself.
        val keyStoreInput by lazy {
            context.assets.open("sht_Android_1034_360.pfx").use { java.io.ByteArrayInputStream(it.readBytes()) }
        }

        val keyStorePassword = ""

        // Base64 body of an X.509 certificate laid out in PEM-style lines; it is handed over as a
        // string on the trust side rather than as a keystore stream.
        val trustStoreString by lazy {
            "MIIGrDCCBZSgAwIBAgIQBqpw3h5hH0Ct9fcDMqflDTANBgkqhkiG9w0BAQsFADBfMQswCQYDVQQG\n" +
                    "EwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMR4w\n" +
                    "HAYDVQQDExVHZW9UcnVzdCBDTiBSU0EgQ0EgRzEwHhcNMjAwNjIyMDAwMDAwWhcNMjIwNjI5MTIw\n" +
                    "MDAwWjBkMQswCQYDVQQGEwJDTjESMBAGA1UECAwJ5YyX5Lqs5biCMSowKAYDVQQKDCHmi4nljaHm\n" +
                    "i4nmlK/ku5jogqHku73mnInpmZDlhazlj7gxFTATBgNVBAMMDCoubGFrYWxhLmNvbTCCASIwDQYJ\n" +
                    "KoZIhvcNAQEBBQADggEPADCCAQoCggEBAIRiXWavEtY6zMWmpDHxQob7m0MBlm/O4fmArYCMt3AJ\n" +
                    "uRnupZXSNMpj1xU+MHs0P5LmFbYPSSgIEjSEvt4t0PW5ilVYsbEEL+d8cWJq67JmJUNz6/MzCDNr\n" +
                    "jM8WZ5SdmSiUK9Yt8gvMu5VOXCy5tJ4gBurioIOPt5pPKKOVM5+VJDESlPcL5ncW5qFgJHJeW/gq\n" +
                    "08NHPtw30HJGaITdlxPRaoi5O24LRUkg0dM4+twUNkN9QMO8ZxfHomrqyFgXbjNrsHfvsYO2uEb5\n" +
                    "57t20InV7kP5bRblNuzao+QqRP0d0mSTjY2WbHGPTsNzhNg4rE2U0QC5qV9WqAtfZy/2wE0CAwEA\n" +
                    "AaOCA10wggNZMB8GA1UdIwQYMBaAFJGfXjEVrhCfrWDB98HMqkg0LwwmMB0GA1UdDgQWBBQ1Hvc8\n" +
                    "KAfxjK59IeMRWMPuFFvAhjAjBgNVHREEHDAaggwqLmxha2FsYS5jb22CCmxha2FsYS5jb20wDgYD\n" +
                    "VR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMBBggrBgEFBQcDAjB1BgNVHR8EbjBsMDSg\n" +
                    "MqAwhi5odHRwOi8vY3JsMy5kaWdpY2VydC5jb20vR2VvVHJ1c3RDTlJTQUNBRzEuY3JsMDSgMqAw\n" +
                    "hi5odHRwOi8vY3JsNC5kaWdpY2VydC5jb20vR2VvVHJ1c3RDTlJTQUNBRzEuY3JsMEwGA1UdIARF\n" +
                    "MEMwNwYJYIZIAYb9bAEBMCowKAYIKwYBBQUHAgEWHGh0dHBzOi8vd3d3LmRpZ2ljZXJ0LmNvbS9D\n" +
                    "UFMwCAYGZ4EMAQICMG8GCCsGAQUFBwEBBGMwYTAhBggrBgEFBQcwAYYVaHR0cDovL29jc3AuZGNv\n" +
                    "Y3NwLmNuMDwGCCsGAQUFBzAChjBodHRwOi8vY3JsLmRpZ2ljZXJ0LWNuLmNvbS9HZW9UcnVzdENO\n" +
                    "UlNBQ0FHMS5jcnQwDAYDVR0TAQH/BAIwADCCAX0GCisGAQQB1nkCBAIEggFtBIIBaQFnAHYAKXm+\n" +
                    "8J45OSHwVnOfY6V35b5XfZxgCvj5TV0mXCVdx4QAAAFy2dQ0lQAABAMARzBFAiEAxywp4Z13N+lw\n" +
                    "uOYyTdPh22IQ4AH/VjUlATJamCKg0ZkCIE0fwaHY4ksSmfnHoc8yPEZj2rI0RyPHoMkyaSlitRUl\n" +
                    "AHYAIkVFB1lVJFaWP6Ev8fdthuAjJmOtwEt/XcaDXG7iDwIAAAFy2dQ0wgAABAMARzBFAiEA1gBO\n" +
                    "CJjpsex2qRAOqWkyqRaWfPHQVcuExI+W7ZiRx6sCIEp0618ENGljNwAxmZ7yM8vvEv2je/+/Eev0\n" +
                    "6W5OJLFoAHUAUaOw9f0BeZxWbbg3eI8MpHrMGyfL956IQpoN/tSLBeUAAAFy2dQ1DgAABAMARjBE\n" +
                    "AiBue+Pm8aLZDr3kD1fy85O9AlWqxw3LJeTHwiOSwFEPYwIgSqDkQ2JZ2Xyv9aDN5WYlo3wjxxw7\n" +
                    "8m065jcBytlsST8wDQYJKoZIhvcNAQELBQADggEBADAxd7R+koheWu3mEYYPCT+EOPHHKB2h73VP\n" +
                    "2Eg+eFdtE7/gj3ijncXAtH3lFjIQL/RCCv5SBij3SkTpLaf1GblsxsOew0hN1GpMBvGGdK8hkg/Q\n" +
                    "nd/DMF+6txalD1om+DSSS1sJr+B+fCxWxXiMQPNynPMJ+ZIIm0lRuBN/VXH1kfNCfCtX338wf2Ed\n" +
                    "gjqcLgXZcU28I/5zQl81H29nS2/mnWEXgTE84TEemNz7YQzqxfFGTrZu/rERW527jglksiR42BMV\n" +
                    "xD/ATewS8T6PQDFX1dydJY2S9NK7OMG0tziSFuOzgIsHvbeDNr/AAlk5ANAev2PxbnzRyADdZPPZ\n" +
                    "MuM="
        }

        val host by lazy { "merchant.example" }
        // The trailing slash keeps the final path segment when relative request paths are resolved
        // against this base.
        val baseUrl = "https://api.merchant.example:443/qcode/"
        // The first CerConfig carries the client keystore as a stream with its string slot null,
        // and the second carries the trust certificate as a string with no stream.
        val serviceConfig = ServiceConfig(
            baseUrl,
            host,
            SERVICE_SHT,
            CerConfig(keyStorePassword, null, keyStoreInput),
            CerConfig("", trustStoreString)
        )
        // Setup runs off the caller's thread, so initNet returns before the client exists, and
        // nothing here reports completion or failure back to the caller.
        GlobalScope.launch {
            GlobalScope.launch {
                NetService.INSTANCE.initNetWork(NetConfigBean(), SHTEnvironmentBean(), serviceConfig)
                // Must come after initNetWork in the same coroutine, since getNetServer only finds
                // SERVICE_SHT once registration has happened.
                setEncryptAndDecodeModule()
            }
        }

    }

    private suspend fun setEncryptAndDecodeModule() {
        // If no server is registered under the key, the safe call skips the whole block and
        // requests are sent without these hooks.
        NetService.INSTANCE.getNetServer(SERVICE_SHT)?.apply {
            //请求加密解密方法
            setEncryptModule { CryptionManager.encrptionJsonBody(it) }
            // The lambdas are only stored at this point; later, each call runs CryptionManager on
            // the body it is handed.
            setDecodeModule { CryptionManager.decrptionBody(it) }
        }
    }

}
