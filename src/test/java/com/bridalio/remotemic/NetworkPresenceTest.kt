/*
 * Robolectric tests of how a camera browsing with JmDNS on the same address sees the mic's
 * multicast DNS record. record() builds the TXT map the camera should find from the mic id, name,
 * busy and muted values. Each test starts publishing, either through the service or through the
 * dnssd provider directly, then changes NetworkService values or starts and stops camera sessions.
 * It polls with AndroidHost.runUntil until the camera's TXT record matches or the time runs out.
 * tearDown stops the service, closes the camera and puts back the default connection, name and
 * mute values.
 */
package com.bridalio.remotemic

import android.net.ConnectivityManager
import android.widget.TextView
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.data.network.bonjour.RxDnssdPublishProvider
import com.bridalio.remotemic.data.network.bonjour.ServiceTxtRecord
import com.bridalio.remotemic.ui.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/** Job 7: the mic on the network, as a camera's own JmDNS on the same address sees it. */
@RunWith(RobolectricTestRunner::class)
class NetworkPresenceTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own camera.
     */
    private val camera = Camera()
    /**
     * Read anew on each use. The service name the camera lists ends in this id.
     */
    private val micId get() = DeviceInfoUtils(AndroidHost.app).micId
    /**
     * The defaults describe an idle, unmuted mic named "My Mic". busy and muted are the strings
     * "0" or "1", and the protocol version is always "1.0.1". For example, record("1", "Kitchen",
     * "1") is a busy, muted mic named Kitchen. Map equality ignores entry order.
     */
    private fun record(busy: String = "0", name: String = "My Mic", muted: String = "0") =
        mapOf("busy" to busy, "mic_id" to micId, "mic_name" to name, "protocol_version" to "1.0.1", "muted" to muted)

    @After
    fun tearDown() {
        AndroidHost.stopService()
        camera.close()
        NetworkService.connectionAvailable.onNext(false)
        // The name goes back to the default so that the next test's record() matches what the mic
        // sends.
        NetworkService.micNameBehaviourhSubject.onNext("My Mic")
        NetworkService.audioMuted.onNext(false)
    }

    private fun startOnWifi() {
        AndroidHost.joinWifi()
        camera.browse()
        NetworkService.startNetworkService(AndroidHost.app)
        // Passes only if the camera holds the default record before 15000 ms of run time are up.
        assertTrue(AndroidHost.runUntil(15000) { camera.txt() == record() })
    }

    @Test
    fun publishesTheMicAndCountsTheCameras() {
        // The service is never started by hand here: with permissions granted, the activity's own
        // setup has to start it.
        AndroidHost.grantPermissions()
        AndroidHost.joinWifi()
        camera.browse()
        camera.announce("Camera 1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertTrue(AndroidHost.runUntil(15000) { camera.txt() == record() })
        // getValue throws if no mic is listed under exactly this name, so a missing or renamed
        // service fails here.
        val mic = camera.mics.getValue("MevoMic-$micId")
        assertEquals(AndroidHost.httpPort, mic.port)
        // single() fails if the record lists no IPv4 address or more than one, so the mic must be
        // published on loopback alone.
        assertEquals("127.0.0.1", mic.inet4Addresses.single().hostAddress)
        val count = main.get().findViewById<TextView>(R.id.mevoDetectedTitle)
        // The count needs the announced camera, and its text is singular: "1 camera found".
        assertTrue(AndroidHost.runUntil(10000) { count.text == "1 camera found" })
    }

    @Test
    fun updatesTheRecordForMuteNameAndSession() {
        startOnWifi()
        NetworkService.muteAudio.onNext(AddMuteReason(1))
        assertTrue(AndroidHost.runUntil(3000) { camera.txt() == record(muted = "1") })
        NetworkService.micNameBehaviourhSubject.onNext("Kitchen")
        AndroidHost.run(2000)
        // With the 2000 ms run and the 4000 ms wait that follows, a new name must reach the record
        // after more than 2 s and within 6 s.
        assertEquals(record(muted = "1"), camera.txt())  // the name waits for its debounce
        assertTrue(AndroidHost.runUntil(4000) { camera.txt() == record(name = "Kitchen", muted = "1") })
        assertEquals("200", camera.start("cam-a"))
        // A session from cam-a sets busy to "1". Stopping it sets busy back to "0", while the name
        // and the mute stay as they were.
        assertTrue(AndroidHost.runUntil(3000) { camera.txt() == record("1", "Kitchen", "1") })
        assertEquals("200", camera.stop("cam-a"))
        assertTrue(AndroidHost.runUntil(3000) { camera.txt() == record("0", "Kitchen", "1") })
    }

    /** A camera forgets a mic a second after its goodbye, when its JmDNS next reaps (every 10 s). */
    @Test
    fun unpublishesWhenWifiGoesAndWhenTheServiceStops() {
        startOnWifi()
        AndroidHost.leaveWifi()
        assertTrue(AndroidHost.runUntil(15000) { camera.mics.isEmpty() })
        AndroidHost.joinWifi()
        assertTrue(AndroidHost.runUntil(15000) { camera.txt() == record() })
        AndroidHost.stopService()
        assertTrue(AndroidHost.runUntil(15000) { camera.mics.isEmpty() })
        // After the service stops, no network callback may stay registered with
        // ConnectivityManager.
        assertTrue(shadowOf(AndroidHost.app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.isEmpty())
    }

    /** The module's dnssd publish provider, in place of JmDnsProvider, sends a new record too. */
    @Test
    fun theDnssdProviderPublishesANewRecord() {
        camera.browse()
        val provider = RxDnssdPublishProvider(MicSettingsStorage(AndroidHost.app), AndroidHost.app)
        // No service runs here. The two false values in the TXT record must come out as busy "0"
        // and muted "0", which is what record() expects.
        provider.init("MevoMic-$micId", Camera.MIC_TYPE, 80, ServiceTxtRecord(false, micId, "My Mic", "1.0.1", false))
        provider.publish(listOf(InetAddress.getLoopbackAddress()))
        assertTrue(AndroidHost.runUntil(15000) { camera.txt() == record() })
        provider.updateMute(true)
        // updateMute(true) alone has to change muted to "1" in the published record.
        assertTrue(AndroidHost.runUntil(15000) { camera.txt() == record(muted = "1") })
        // Unpublishes so that the registration does not outlive the test.
        provider.unpublish()
    }
}
