package com.fenvetix.zf.front.framework.commons.request.bean

import java.io.InputStream

/**
 * description:证书对象
 */
class CerConfig(var password: String = "", var cerString: String? = null, var cerInputStream: InputStream? = null)
