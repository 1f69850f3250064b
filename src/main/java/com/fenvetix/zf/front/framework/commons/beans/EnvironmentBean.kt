/*
 * Pairs an environment name with its URL as read-only values.
 */
package com.fenvetix.zf.front.framework.commons.beans

open class EnvironmentBean(
    val env: String,
    val url: String
)
