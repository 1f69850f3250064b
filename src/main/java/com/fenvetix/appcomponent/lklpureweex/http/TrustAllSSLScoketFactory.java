/*
 * Builds one TLS socket factory, created lazily, whose trust manager forwards every client and
 * server certificate check to the platform's default X509 trust manager. The constructor puts the
 * anonymous trust manager into an SSLContext, and getSslSocketFactory hands out the factory that
 * context produces. The shared instance is made on the first getInstance call and reused after
 * that.
 */
package com.fenvetix.appcomponent.lklpureweex.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllSSLScoketFactory {

    private static TrustAllSSLScoketFactory instance;

    private SSLSocketFactory sslSocketFactory;

    // Delegates certificate checks to the platform's default trust store
    TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Each check calls systemTrustManager again, so a fresh TrustManagerFactory is built
            // and the default store loaded on every call. Any CertificateException it throws fails
            // the handshake.
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return systemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot declare CertificateException, so failing to find the
                // default manager is reported as an empty list of accepted issuers.
                return new X509Certificate[]{};
            }
        }
    }};

    private TrustAllSSLScoketFactory() {

        SSLContext sslContext;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the context use its default source.
            sslContext.init(null, trustAllCerts, null);

            sslSocketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            // If setup fails, only the trace is printed and sslSocketFactory stays null, so
            // getSslSocketFactory then returns null.
            e.printStackTrace();
        }

    }

    /**
     * A null KeyStore makes the factory load the platform's default trust store. The first
     * X509TrustManager it offers is returned, and every failure becomes a CertificateException so
     * the check methods can throw it.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    public static TrustAllSSLScoketFactory getInstance() {

        if (instance == null)
            instance = new TrustAllSSLScoketFactory();
        return instance;

    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

}
