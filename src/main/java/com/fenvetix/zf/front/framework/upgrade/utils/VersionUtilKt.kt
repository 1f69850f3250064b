/*
 * Compares dot-separated numeric versions part by part and returns 1, -1 or 0, with an empty
 * version ranking lowest.
 */
@file:JvmName("VersionUtilKt")

package com.fenvetix.zf.front.framework.upgrade.utils

/**
 * 比较两个版本
 */
public  fun String.comparisonVersion(oldVersion: String): (Int) {

    if (oldVersion.isEmpty() && this.isEmpty()) return 0
    if (oldVersion.isEmpty()) return 1
    if (this.isEmpty()) return -1

    val mainParts = this.split(".")
    val oldParts = oldVersion.split(".")

    val maxLength = Math.max(mainParts.size, oldParts.size)

    for (i in 0..maxLength - 1) {

        // Missing parts count as zero, so "1.2" equals "1.2.0"; a part that is not a number makes
        // toInt throw NumberFormatException.
        val main = if (mainParts.size > i) mainParts[i].toInt() else 0
        val old = if (oldParts.size > i) oldParts[i].toInt() else 0

        if (main > old) {
            return 1
        } else if (main < old) {
            return -1
        }

    }
    return 0
}
