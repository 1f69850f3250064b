package com.fenvetix.shanghutong.module

private val TAG: String = "SHTHttpModule"

/**
 * "shtHttpModule": fetch as MTSHttpModule serves it.
 */
class SHTHttpModule : MTSHttpModule()
