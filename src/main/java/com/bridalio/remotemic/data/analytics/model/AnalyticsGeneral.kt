/*
 * Holds the app and device fields that are registered as general analytics properties.
 */
package com.bridalio.remotemic.data.analytics.model

private const val APP_NAME = "Android Mic"

private const val TYPE_PHONE = "phone"
private const val TYPE_TABLET = "tablet"

private const val ENV_DEBUG = "debug"
private const val ENV_PROD = "production"

data class AnalyticsGeneral(
    val appVersion: String,
    val appName: String,
    val device: String,
    val deviceUdid: String,
    val deviceType: String,
    val environment: String
) {
    /**
     * Sets appName to a fixed value and turns the two flags into labels. For example, isPhone =
     * false and isDebug = true give deviceType "tablet" and environment "debug".
     */
    constructor(appVersion: String,
                device: String,
                deviceUdid: String,
                isPhone: Boolean,
                isDebug: Boolean
    ) : this(
        appVersion = appVersion,
        appName = APP_NAME,
        device = device,
        deviceType = if (isPhone) TYPE_PHONE else TYPE_TABLET,
        deviceUdid = deviceUdid,
        environment = if (isDebug) ENV_DEBUG else ENV_PROD,
    )
}
