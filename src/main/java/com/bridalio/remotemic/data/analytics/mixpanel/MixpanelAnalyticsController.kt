/*
 * Sends analytics through one Mixpanel instance, obtained per controller from the given context.
 * General properties are turned into JSON and registered as Mixpanel super properties, which
 * Mixpanel adds to each tracked event until they are cleared. Each event is turned into JSON the
 * same way and tracked under its name. Register the properties before sending, or the early events
 * go out without the app and device fields.
 */
package com.bridalio.remotemic.data.analytics.mixpanel

import android.content.Context
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.analytics.model.AnalyticsGeneral
import com.bridalio.remotemic.data.analytics.utils.AnalyticsUtils
import com.mixpanel.android.mpmetrics.MixpanelAPI
import timber.log.Timber

private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"

class MixpanelAnalyticsController(context: Context) : AnalyticsController {

    private val mixpanel = MixpanelAPI.getInstance(context, MIXPANEL_TOKEN)

    override fun registerSuperProperties(analyticsGeneral: AnalyticsGeneral) {
        val jsonObject = AnalyticsUtils.toJsonObject(analyticsGeneral)
        Timber.d("Store global properties: $jsonObject")
        mixpanel.registerSuperProperties(jsonObject)
    }

    override fun send(analyticsEvent: AnalyticsEvent) {
        val name = analyticsEvent.name
        // The event is converted to JSON twice, once for this log line and once for the track call
        // below.
        Timber.d("Send event: $name:${AnalyticsUtils.toJsonObject(analyticsEvent)} with superProperties: ${mixpanel.superProperties}")
        mixpanel.track(name, AnalyticsUtils.toJsonObject(analyticsEvent))
    }

    override fun unregisterSuperProperties() {
        mixpanel.clearSuperProperties()
        Timber.d("Remove Mevo global properties: ${mixpanel.superProperties}")
    }
}
