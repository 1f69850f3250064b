/*
 * Kinds of update a result carries; UpgradeResult defaults to UNKNOWN.
 */
package com.fenvetix.zf.front.framework.upgrade.enums

enum class UpgradeType {
    APP,
    ZIP,
    WEEX_REMOTE,
    UNKNOWN
}
