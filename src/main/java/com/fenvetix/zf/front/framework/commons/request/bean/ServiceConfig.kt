/*
 * Describes a service endpoint with an optional host, id, key store and trust store.
 */
package com.fenvetix.zf.front.framework.commons.request.bean

class ServiceConfig(var baseUrl: String,var host :String? = null, var serviceId : String? = null, var keyStore: CerConfig? = null, var trustStore: CerConfig? = null) {
    companion object {
        /**
         * Builds the trust store from the bean's password and certificate string, and uses cer as
         * the key store.
         */
        fun newInstance(cer: CerConfig? = null,serviceBean : ServiceBean): ServiceConfig {
            return ServiceConfig(serviceBean.baseUrl,serviceBean.host,serviceBean.serviceId, cer,
                CerConfig(serviceBean.password, serviceBean.cerString))
        }
    }
}
