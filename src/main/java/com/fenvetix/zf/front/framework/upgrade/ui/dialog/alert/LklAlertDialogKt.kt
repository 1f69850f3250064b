/*
 * Gives the file's top-level members the JVM class name LklAlertDialogKt.
 */
@file:JvmName("LklAlertDialogKt")

package com.fenvetix.zf.front.framework.upgrade.ui.dialog.alert

private const val TAG = "LklAlertDialog"
