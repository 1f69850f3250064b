/*
 * Implements an X509TrustManager that trusts one Base64-encoded certificate given at construction,
 * or defers to the platform's default trust store when given null. The constructor decodes and
 * parses the certificate once. A parse failure is only printed and leaves serverCertificate null,
 * so every later checkServerTrusted call throws CertificateException. Each check builds a fresh
 * in-memory KeyStore holding that certificate and lets a default TrustManagerFactory validate the
 * chain, rethrowing any listed exception so the handshake fails.
 */
package com.fenvetix.zf.front.framework.commons.request.ssl

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.SignatureException
import java.security.InvalidKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

open class LklX509TrustManager(cerString: String?) : X509TrustManager {
    private var serverCertificate: X509Certificate? = null
    private var mCaInputStream: InputStream? = null
    private var cerString: String? = null

    /**
     * With a null argument nothing is stored, and the null cerString field selects the
     * default-store path in checkServerTrusted.
     */
    init {
        if (cerString != null) {
            this.cerString = cerString
            val cf = CertificateFactory.getInstance("X.509")
            var caInput = ByteArrayInputStream("".toByteArray())
            var ca: Certificate? = null

            try {

                val decode = Base64.decode(cerString, Base64.DEFAULT)
                caInput = ByteArrayInputStream(decode)
                ca = cf.generateCertificate(caInput)

            } catch (e: Exception) {
                // Decoding and parsing errors stop here, and ca stays null.
                e.printStackTrace()
            }
            ca?.let {
                serverCertificate = ca as X509Certificate
            }
            mCaInputStream=caInput
        }

    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {

    }

    override fun checkServerTrusted(
        chain: Array<out X509Certificate>,
        authType: String?
    ) {
        // A new default factory is built on every call. init with a null KeyStore loads the system
        // trust store.
        if(cerString==null){
            // 未配置证书时使用系统默认信任库校验
            val defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            defaultFactory.init(null as KeyStore?)
            (defaultFactory.trustManagers[0] as X509TrustManager).checkServerTrusted(chain, authType)
            return
        }
        // 别的，抛出运行时错误，防止再往下走
        if (chain.size < 0) {
            throw IllegalArgumentException("checkServerTrusted x509Certificates is null ")
        }

        // serverCertificate is null only when the constructor could not parse cerString.
        if (serverCertificate == null) {
            throw CertificateException("证书异常")
        }

        // The store is rebuilt on each call with serverCertificate as its only entry, so the chain
        // must validate against that certificate alone.
        try {
            // 以内置证书构建信任库校验服务端证书链
            val keyStore =  KeyStore.getInstance(KeyStore.getDefaultType())
            keyStore.load(null,null)
            keyStore.setCertificateEntry("123",serverCertificate)

            val trustManagerFactory =TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            val trustManagers=trustManagerFactory.trustManagers
            (trustManagers[0] as X509TrustManager).checkServerTrusted(chain, authType)

        } catch (p: NoSuchAlgorithmException) {
            p.printStackTrace()
            throw p
        } catch (p: InvalidKeyException) {
            p.printStackTrace()
            throw p
        } catch (p: NoSuchProviderException) {
            p.printStackTrace()
            throw p
        } catch (p: SignatureException) {
            p.printStackTrace()
            throw p
        }catch (p: CertificateException) {
            p.printStackTrace()
            throw p
        }
    }

    /**
     * An empty array is returned, so no issuers are advertised.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
}
