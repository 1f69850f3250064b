package com.fenvetix.zf.front.framework.upgrade

/**
 * File-private, so this tag is visible only inside this file.
 */
private const val TAG = "UpgradeManager"
