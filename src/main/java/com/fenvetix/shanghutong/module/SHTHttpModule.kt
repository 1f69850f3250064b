package com.fenvetix.shanghutong.module

private val TAG: String = "SHTHttpModule"
