/*
 * Checks that analytics events the app fires reach the Mixpanel library's local queue with the
 * expected properties. queued reads that queue from the library's database by reflection and keeps
 * polling while the main looper runs until all named events appear. One test drives the UI and the
 * camera control path, then checks per-event properties and that every event carries every super
 * property. The other test sends events directly through the app's analytics controller.
 */
package com.bridalio.remotemic

import android.content.Context
import android.media.AudioDeviceInfo
import android.view.View
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.view.activity.MainActivity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 15: the events the app sends, as the Mixpanel library holds them for upload. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @After
    fun tearDown() {
        // These are static subjects on NetworkService, so a muted or active state left by one test
        // would carry into the next.
        NetworkService.audioMuted.onNext(false)
        NetworkService.audioSessionActive.onNext(false)
        AndroidHost.stopService()
    }

    /**
     * The app's events in Mixpanel's stored queue, read through the library's own database adapter
     * (an instance of the test's own, as the library's worker closes its instance after each use).
     */
    private fun queued(vararg names: String): Map<String, JSONObject> {
        val adapter = Class.forName("com.mixpanel.android.mpmetrics.MPDbAdapter")
        // The first constant of the library's Table enum is taken as the table to read.
        val events = Class.forName("com.mixpanel.android.mpmetrics.MPDbAdapter\$Table").enumConstants[0]
        val db = adapter.getConstructor(Context::class.java).apply { isAccessible = true }.newInstance(AndroidHost.app)
        val read = adapter.getMethod("generateDataString", events.javaClass, String::class.java, Boolean::class.java)
            .apply { isAccessible = true }
        var queue = emptyMap<String, JSONObject>()
        // 0..20 allows up to 21 reads with 100 ms of looper time between them, about two seconds.
        // If events are still missing, the partial map is returned and the caller's !! fails.
        for (attempt in 0..20) {
            // Element 1 of the returned array is the JSON text of the queued events; a null result
            // counts as an empty queue.
            val data = (read.invoke(db, events, "YOUR_MIXPANEL_TOKEN", false) as Array<*>?)?.get(1) as String?
            val array = JSONArray(data ?: "[]")
            // Keyed by event name, so when an event repeats only its last properties are kept.
            queue = (0 until array.length()).map { array.getJSONObject(it) }
                .associate { it.getString("event") to it.getJSONObject("properties") }
            if (queue.keys.containsAll(names.toList())) break
            AndroidHost.run(100)
        }
        return queue
    }

    @Test
    fun theAppsEventsReachMixpanelWithTheirPropertiesAndTheSuperProperties() {
        AndroidHost.grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AndroidHost.run(500)
        assertEquals("200", Camera().start("cam-d"))
        AndroidHost.run(300)
        main.findViewById<View>(R.id.btnMute).performClick()
        main.findViewById<View>(R.id.lockImage).performClick()
        AndroidHost.run(100)

        val events = queued("App Opened", "Mevo Mic Searching Screen Viewed", "Mevo Mic Successful Connection",
            "Mevo Mic Mute Toggled", "Mevo Mic Lock Toggled")
        assertEquals("cam-d", events["Mevo Mic Successful Connection"]!!.getString("camera_serial_number"))
        // Mute and lock are each tapped once, and both events must report enabled as true.
        assertEquals(true, events["Mevo Mic Mute Toggled"]!!.getBoolean("enabled"))
        assertEquals(true, events["Mevo Mic Lock Toggled"]!!.getBoolean("enabled"))
        val superProperties = MixpanelAPI.getInstance(AndroidHost.app, "YOUR_MIXPANEL_TOKEN").superProperties
        assertEquals(AndroidHost.app.deviceInfoUtils.micId, superProperties.getString("device_udid"))
        // Every super property, such as device_udid, must appear with the same value in each
        // event's properties.
        for (properties in events.values) for (key in superProperties.keys()) {
            assertEquals(superProperties.get(key), properties.get(key))
        }
    }

    @Test
    fun eventsWithoutPropertiesAndTheAudioSourceTypeReachMixpanel() {
        val analytics = AndroidHost.app.analyticsController
        analytics.send(AnalyticsEvent.MevoMicNameChanged)
        analytics.send(AnalyticsEvent.MevoMicAudioSourceChanged(AudioDeviceInfo.TYPE_BLUETOOTH_SCO))
        val events = queued("Mevo Mic Name Changed", "Mevo Mic Audio Source Changed")
        // The name-changed event is sent without a name property.
        assertFalse(events["Mevo Mic Name Changed"]!!.has("name"))
        // The audio source type is sent as the constant's name rather than its number.
        assertEquals("TYPE_BLUETOOTH_SCO", events["Mevo Mic Audio Source Changed"]!!.getString("audio_source_type"))
    }
}
