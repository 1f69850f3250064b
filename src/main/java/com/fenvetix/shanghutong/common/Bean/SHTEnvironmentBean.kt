package com.fenvetix.shanghutong.common.Bean

import com.fenvetix.shanghutong.common.AppConfig
import com.fenvetix.zf.front.framework.commons.beans.EnvironmentBean

/**
 * The config service the app starts from: the server named in the settings file.
 */
class SHTEnvironmentBean : EnvironmentBean("app_config", AppConfig.serverAddress())
