/*
 * Drives audio streaming end to end. Each test grants permissions, starts NetworkService and posts
 * a JSON start request through the control server. That request names a local UDP socket as the
 * camera's audio port, and the test inspects the datagrams that arrive there. The cases cover the
 * RTP header and payload layout, mute reasons pausing and resuming the stream, capture failures
 * reported as code -5 on keep-alive, and an already connected Bluetooth SCO headset. tearDown
 * stops session 77, runs briefly, stops the service and then closes the socket.
 */
package com.bridalio.remotemic

import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason
import com.bridalio.remotemic.data.network.NetworkService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioRecord
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.nio.ByteBuffer

/** Job 8: a camera's start request makes the captured microphone arrive at its audio port as RTP. */
@RunWith(RobolectricTestRunner::class)
class AudioStreamingTest {
    /**
     * Bound to an ephemeral loopback port. The 300 ms timeout keeps each receive short, so
     * receive() can go on advancing the app between tries.
     */
    private val camera = DatagramSocket(0, InetAddress.getByName("127.0.0.1")).apply { soTimeout = 300 }
    /**
     * 96000 ticks a second at 2 ticks a sample gives a 48000 rate, and the timestamp check below
     * relies on the 2 ticks per frame.
     */
    private val start = """{"client_id":"cam","client_name":"Cam","session_id":77,"ticks_per_second":96000,""" +
        """"ticks_per_sample":2,"port_sync":1,"port_audio":${camera.localPort}}"""

    @Before
    fun startService() {
        AndroidHost.grantPermissions()
        NetworkService.startNetworkService(AndroidHost.app)
        AndroidHost.deliverServiceIntents()
    }

    @After
    fun tearDown() {
        // Stops session 77 even when the test already stopped it, so a running session can't carry
        // into the next test.
        post("/stop_audio_session", """{"client_id":"cam","session_id":77}""")
        AndroidHost.run(100)
        AndroidHost.stopService()
        camera.close()
    }

    /**
     * Answers with the status plus any error code, such as "400 -5".
     */
    private fun post(path: String, body: String) = Camera().call(path, body)

    /** The next datagram at the camera's port while the app runs, or null when none comes. */
    private fun receive(): ByteBuffer? {
        val packet = DatagramPacket(ByteArray(8192), 8192)
        // Polls for up to 1.5 s of wall time. Each try first advances the app by 10 ms so it can
        // send, and a timed-out receive just loops.
        val end = System.currentTimeMillis() + 1500
        while (System.currentTimeMillis() < end) {
            AndroidHost.run(10)
            try {
                camera.receive(packet)
                return ByteBuffer.wrap(packet.data, 0, packet.length)
            } catch (e: SocketTimeoutException) {
            }
        }
        return null
    }

    private fun drain() {
        AndroidHost.run(200)
        // Throws away everything already in flight, so a later receive() returning null shows the
        // stream has stopped.
        while (receive() != null) Unit
    }

    @Test
    fun streamsCapturedSamplesAsRtpUntilStopped() {
        // Sample n is n % 1000 - 500, so frame 1234 gives -266, and each payload value can be
        // checked against its frame index.
        AndroidHost.microphone { n -> (n % 1000 - 500).toShort() }
        assertEquals("200", post("/start_audio_session", start))

        val first = receive()!!
        val second = receive()!!
        // 0x80 is RTP version 2 with no padding, extension or CSRCs. The marker bit is masked off
        // before checking payload type 96.
        assertEquals(0x80, first.get(0).toInt() and 0xff)
        assertEquals(96, first.get(1).toInt() and 0x7f)
        // The SSRC field carries the session_id, 77.
        assertEquals(77, first.getInt(8))
        assertEquals(first.getShort(2) + 1, second.getShort(2).toInt())
        // 960 frames a packet, 2 ticks a frame
        assertEquals(first.getInt(4) + 1920, second.getInt(4))
        // The timestamp divided by 2 ticks gives the index of the packet's first frame in the
        // microphone sequence.
        val frame = first.getInt(4) / 2L
        // 12-byte header plus 960 frames of two 16-bit channels: 12 + 3840 = 3852 bytes.
        assertEquals(12 + 960 * 2 * 2, first.limit())
        // Both interleaved channels carry the same sample: frame i is at byte 12 + 4i and again at
        // byte 14 + 4i.
        for (i in 0 until 960) {
            assertEquals((frame + i) % 1000 - 500, first.getShort(12 + 4 * i).toLong())
            assertEquals((frame + i) % 1000 - 500, first.getShort(14 + 4 * i).toLong())
        }
        AndroidHost.run(200)
        // The level is read after another 200 ms, once nonzero samples have been captured.
        assertTrue(NetworkService.audioSoundLevel.value!! > 0)

        post("/stop_audio_session", """{"client_id":"cam","session_id":77}""")
        drain()
        assertNull(receive())
    }

    @Test
    fun muteStopsTheDatagramsAndUnmuteResumesThem() {
        AndroidHost.microphone { 1000 }
        post("/start_audio_session", start)
        receive()!!
        // Mute reasons are matched by number: adding reason 1 pauses the datagrams and removing
        // reason 1 resumes them.
        NetworkService.muteAudio.onNext(AddMuteReason(1))
        drain()
        assertNull(receive())
        NetworkService.muteAudio.onNext(RemoveMuteReason(1))
        assertTrue(receive() != null)
    }

    @Test
    fun aFailingRecorderMakesKeepAliveReportTheCaptureFailure() {
        // Every read reports -1, so capture fails as soon as the session starts.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean) = -1
        })
        post("/start_audio_session", start)
        AndroidHost.run(500)
        assertEquals(true, NetworkService.audioErrorSubject.value)
        // The session is not dropped; keep-alive answers with the capture failure as code -5.
        assertEquals("400 -5", post("/keep_alive_audio_session", """{"client_id":"cam","session_id":77}"""))
    }

    @Test
    fun aStartThatFailsMakesKeepAliveReportTheCaptureFailure() {
        // 1 tick a second at 2 ticks a sample gives no sample rate
        post("/start_audio_session", start.replace("96000", "1"))
        AndroidHost.run(300)
        assertEquals("400 -5", post("/keep_alive_audio_session", """{"client_id":"cam","session_id":77}"""))
    }

    @Test
    fun aBluetoothHeadsetAlreadyConnectedStreamsAtOnce() {
        val audio = AndroidHost.app.getSystemService(AudioManager::class.java)
        // The stored selection uses the built device's own id, so the chosen source is the SCO
        // headset.
        val headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_SCO).build()
        shadowOf(audio).setInputDevices(listOf(headset))
        MicSettingsStorage(AndroidHost.app).setSelectedSoundSourceId(headset.id)
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true)
        audio.isBluetoothScoOn = true
        // A sticky broadcast is still delivered to receivers registered after it, so the app can
        // see the headset is already connected.
        AndroidHost.app.sendStickyBroadcast(Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
            .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED))
        AndroidHost.microphone { 1000 }
        post("/start_audio_session", start)
        assertTrue(receive() != null)
    }
}
