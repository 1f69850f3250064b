/*
 * Pairs an optional SSL socket factory with an X.509 trust manager, both null by default.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class SSLSocketConfig(var sSLSocketFactory: SSLSocketFactory? = null, var x509TrustManager: X509TrustManager? = null)
