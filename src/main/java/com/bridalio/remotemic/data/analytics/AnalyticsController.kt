/*
 * Contract for an analytics sink that registers or clears general properties shared by events and
 * sends single events.
 */
package com.bridalio.remotemic.data.analytics

import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.analytics.model.AnalyticsGeneral

interface AnalyticsController {
    fun registerSuperProperties(analyticsGeneral: AnalyticsGeneral)
    fun unregisterSuperProperties()
    fun send(analyticsEvent: AnalyticsEvent)
}
