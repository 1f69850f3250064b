/*
 * Supplies the parts of a mutual-TLS HTTPS client. getTrustManager returns the platform's default
 * trust managers, and chooseTrustManager picks the X509 one from that array. getSSLSocketFactory
 * builds a TLS socket factory that presents the PKCS12 client key from the app's assets. It takes
 * the trust manager array as a parameter, so the array from getTrustManager can be passed straight
 * in.
 */
package com.fenvetix.shanghutong.utils;

import com.fenvetix.zf.front.framework.commons.utils.AppContextUtil;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Mutual TLS: the app shows its client certificate (the keystore asset) and trusts the platform's
 * certificate authorities.
 */
public class MutualAuthentication {

    private static final String CLIENT_KEY_STORE = "sht_Android_1034_360.pfx";
    private static final String CLIENT_KEY_STORE_PASSWORD = "";

    public static TrustManager[] getTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default CA certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    public static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // Returns null when the array holds no X509TrustManager, so callers must check before
        // using the result.
        return null;
    }

    /**
     * @return null when the client keystore can't be read
     */
    public static SSLSocketFactory getSSLSocketFactory(TrustManager[] trustManagers) {
        try (InputStream input = AppContextUtil.getApp().getAssets().open(CLIENT_KEY_STORE)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // The same password both opens the store and unlocks its private key.
            keyStore.load(input, CLIENT_KEY_STORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, CLIENT_KEY_STORE_PASSWORD.toCharArray());
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A fresh SecureRandom seeds the TLS context, and the key managers present the client
            // certificate when the server asks for one.
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            LogUtils.d("双向认证失败", e);
            return null;
        }
    }

    /**
     * Applies the platform's default hostname check unchanged.
     */
    public static class TrustHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
