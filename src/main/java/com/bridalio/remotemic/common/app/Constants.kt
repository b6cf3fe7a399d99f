/*
 * Protocol version this build speaks and the versions it accepts.
 */
package com.bridalio.remotemic.common.app

const val CURRENT_PROTOCOL_VERSION = "1.0.1"
val SUPPORTED_PROTOCOL_VERSIONS = listOf(CURRENT_PROTOCOL_VERSION)
