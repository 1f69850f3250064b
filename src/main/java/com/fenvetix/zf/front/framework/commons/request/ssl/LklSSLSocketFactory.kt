/*
 * Turns a ServiceConfig into the socket factory and X509 trust manager that an HTTP client needs
 * for TLS. getSSLSocketConfig reads two CerConfig entries, keyStore and trustStore, and each entry
 * holds a Base64 certificate string, an input stream, or neither. Key managers come from a PKCS12
 * stream or from a string loaded into an in-memory store; with neither, null is passed to
 * SSLContext.init. Trust comes from an LklX509TrustManager built on the string or on null, or from
 * a BKS stream read through TrustManagerFactory. Both stream readers close the stream after
 * loading it.
 */
package com.fenvetix.zf.front.framework.commons.request.ssl

import android.util.Base64
import com.fenvetix.zf.front.framework.commons.logger.Logger
import com.fenvetix.zf.front.framework.commons.request.bean.CerConfig
import com.fenvetix.zf.front.framework.commons.request.bean.SSLSocketConfig
import com.fenvetix.zf.front.framework.commons.request.bean.ServiceConfig
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

private const val TAG = "LklSSLSocketFactory"

object LklSSLSocketFactory {
    private const val PROTOCOL_TYPE = "TLS"
    /**
     * This value is passed as the algorithm name to KeyManagerFactory and TrustManagerFactory, not
     * as a certificate type.
     */
    private const val CERTIFICATE_FORMAT = "X509"
    /**
     * Trust stores read from a stream must be BKS, while key stores read from a stream must be
     * PKCS12, so a CerConfig stream must match the role it is used for.
     */
    private const val KEY_STORE_TYPE_BKS = "BKS"
    private const val KEY_STORE_TYPE_P12 = "PKCS12"

    /**
     * Builds the socket factory and trust manager pair for one ServiceConfig. On any exception the
     * error is logged and the exception is rethrown.
     */
    fun getSSLSocketConfig(
        netConfig: ServiceConfig
    ): SSLSocketConfig {
        val sSLSocketStore = SSLSocketConfig()
        try {
            // SSLContext,建立安全通信,传输协议为TLS,此外还有SSL
            val sslContext = SSLContext.getInstance(PROTOCOL_TYPE)
            // 获取keyManagers,用以管理密钥材料
            val keyManagers = getKeyManagerArray(netConfig.keyStore)
            // 获取trustManagers,创建可以信任of证书,用以校验服务端证书
            val trustManagers = getTrustManagerArray(netConfig.trustStore)
            // 利用密钥材料和证书初始化SslContext
            sslContext.init(keyManagers, trustManagers, SecureRandom())
            // In the string and no-config cases the array holds exactly one LklX509TrustManager,
            // so this check passes. The BKS case depends on what the factory returns.
            if (trustManagers.isNotEmpty() && trustManagers[0] is X509TrustManager) {
                // 获取SslSocketFactory配置,用以利用SslContext创建连接 SslSocketFactory
                sSLSocketStore.sSLSocketFactory = sslContext.socketFactory
                sSLSocketStore.x509TrustManager = trustManagers[0] as X509TrustManager
            } else {
                // This is thrown inside the try, so the catch below logs it before rethrowing.
                throw IllegalArgumentException("Unexpected default trust managers:")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.e(TAG, "erro:" + e.localizedMessage)
            // Because the exception is rethrown, callers never receive a partly filled
            // SSLSocketConfig.
            throw e
        }
        return sSLSocketStore
    }

    /**
     * 获取/创建信任证书管理器
     * 如果传入证书字符串，则信任该证书
     * 如果传入证书文件流，则从中加载信任库
     * 反之，使用系统默认信任库校验
     *
     */
    private fun getTrustManagerArray(cerConfig: CerConfig?): Array<TrustManager> {
        // A non-empty string takes precedence. When both the string and the stream are set, the
        // stream is ignored. A null cerConfig falls through to the last branch.
        return if (!cerConfig?.cerString.isNullOrEmpty()) {
            // PEM证书字符串
            arrayOf(
                object : LklX509TrustManager(
                    cerConfig?.cerString
                ) {}
            )
        } else if (cerConfig?.cerInputStream != null) {
            //本地证书文件
            getTrustManagerForInput(cerConfig)
        } else {
            // A null certificate makes the trust manager check against the platform's default
            // trust store.
            arrayOf(object : LklX509TrustManager(null) {})
        }
    }

    /**
     * 获取密钥管理器
     */
    private fun getKeyManagerArray(cerConfig: CerConfig?): Array<KeyManager>? {

        return if (!cerConfig?.cerString.isNullOrEmpty()) {
            // PEM证书字符串
            getKeyManagerForString(cerConfig!!)?.keyManagers
        } else if (cerConfig?.cerInputStream != null) {
            //本地证书文件
            getKeyManagerForInput(cerConfig)?.keyManagers
        } else {
            // SSLContext.init accepts null key managers and then uses its default key material.
            null
        }
    }

    /**
     * Reads cerInputStream as a PKCS12 store, and password must be non-null or !! throws. The
     * stream is closed here; one that supports reset can be read again from the same CerConfig.
     */
    private fun getKeyManagerForInput(cerConfig: CerConfig): KeyManagerFactory? {
        val keyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12)
        val cerInputStream = cerConfig.cerInputStream
        if (cerInputStream?.markSupported() == true) cerInputStream.reset()
        // The same password both opens the store and recovers its keys at init below. A null
        // password throws NullPointerException through !!.
        keyStore.load(cerInputStream, cerConfig.password!!.toCharArray())
        cerConfig.cerInputStream?.close()
        val keyManagerFactory =
            KeyManagerFactory.getInstance(CERTIFICATE_FORMAT)
        keyManagerFactory.init(keyStore, cerConfig.password!!.toCharArray())
        return keyManagerFactory
    }

    /**
     * 内置证书字符串
     * 需要使用bouncycastle
     */
    private fun getKeyManagerForString(cerConfig: CerConfig): KeyManagerFactory? {
        // This requires the BouncyCastle provider under the name "BC". If it is not registered,
        // getInstance throws, and getSSLSocketConfig logs and rethrows the error.
        val cf = CertificateFactory.getInstance("X.509", "BC")
        val caInput: ByteArrayInputStream =
            ByteArrayInputStream(Base64.decode(cerConfig.cerString, Base64.DEFAULT))
        var ca: Certificate
        caInput.use {
            // The certificate is parsed inside use so the stream closes afterwards. checkValidity
            // throws for an expired or not-yet-valid certificate and aborts the build.
            ca = cf.generateCertificate(it)
            (ca as X509Certificate).checkValidity()
            Logger.i("CertDebug", "devuser>>>>>ca=" + (ca as X509Certificate).subjectDN)
            Logger.i("CertDebug", "devuser>>>>>key=" + (ca as X509Certificate).publicKey)
        }
        //  创建KeyStore
        val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loading with null creates an empty store, which must happen before any entry can be set.
        keyStore.load(null, null)
        keyStore.setCertificateEntry("ca", ca)
        //  使用创建的keyStore初始化KeyManagerFactory
        val keyManagerFactory =
            KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(
            keyStore, cerConfig.password!!.toCharArray()
        )

        return keyManagerFactory
    }

    private fun getTrustManagerForInput(cerConfig: CerConfig): Array<TrustManager> {
        val trustStore = KeyStore.getInstance(KEY_STORE_TYPE_BKS)
        val cerInputStream = cerConfig.cerInputStream
        // The password must be non-null here even though only certificates are read.
        trustStore.load(cerInputStream, cerConfig.password!!.toCharArray())
        cerConfig.cerInputStream?.close()
        val trustManagerFactory =
            TrustManagerFactory.getInstance(CERTIFICATE_FORMAT)
        trustManagerFactory.init(trustStore)
        return trustManagerFactory.trustManagers
    }

    private fun getTrustManagerForString(cerConfig: CerConfig): Array<TrustManager> {
        // Unlike the key-manager version, this uses the default X.509 provider. The decoded
        // certificate becomes the only trusted entry, so a server chain must lead to it.
        val cf = CertificateFactory.getInstance("X.509")
        val caInput: ByteArrayInputStream =
            ByteArrayInputStream(Base64.decode(cerConfig.cerString, Base64.DEFAULT))
        var ca: Certificate
        caInput.use {
            ca = cf.generateCertificate(it)
            (ca as X509Certificate).checkValidity()
            Logger.i(TAG, "devuser>>>>>ca=" + (ca as X509Certificate).subjectDN)
            Logger.i(TAG, "devuser>>>>>key=" + (ca as X509Certificate).publicKey)
            Logger.i(TAG, "devuser>>>>>key=" + (ca as X509Certificate).issuerDN)
        }
        //  创建KeyStore
        val trustStore = KeyStore.getInstance(KeyStore.getDefaultType())
        trustStore.load(null)
        trustStore.setCertificateEntry("0", ca)


        val trustManagerFactory =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // 用我们之前的keystore实例初始化TrustManagerFactory,这样tmf就会信任keystore中的证书
        trustManagerFactory.init(trustStore)

        return trustManagerFactory.trustManagers
    }
}
