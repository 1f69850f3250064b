package com.fenvetix.shanghutong.common.Bean

import com.fenvetix.shanghutong.common.AppConfig
import com.fenvetix.zf.front.framework.commons.beans.CommonCerBean

/**
 * What the app asks the config service for: its network configuration, with the ids from the
 * settings file (assets/app_config.properties).
 */
class NetConfigBean : CommonCerBean(
    AppConfig.get("config.appId"),
    AppConfig.get("config.configType"),
    AppConfig.get("config.configKey")
)
