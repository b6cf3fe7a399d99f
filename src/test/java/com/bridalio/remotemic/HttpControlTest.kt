/*
 * Talks to the running NetworkService's HTTP control server over real loopback sockets through the
 * Camera helper, and checks answers by status and error code. The cases cover a start, keep-alive
 * and stop cycle with its JSON reply fields, and the single-client rule together with the
 * allowed-serial setting. They also cover checks on headers, method and path, a body sent after
 * its headers, and a session timing out without keep-alives. Each test starts the service and runs
 * it 100 ms before the first call, and stops it afterwards.
 */
package com.bridalio.remotemic

import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.data.local.AppSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.Socket

/** Job 6: the camera's HTTP control API, over a real socket to the running service. */
@RunWith(RobolectricTestRunner::class)
class HttpControlTest {
    private val camera = Camera()
    private val active get() = NetworkService.audioSessionActive.value

    @Before
    fun startService() {
        NetworkService.startNetworkService(AndroidHost.app)
        AndroidHost.run(100)
    }

    @After
    fun tearDown() = AndroidHost.stopService()

    @Test
    fun startsKeepsAliveAndStopsASession() {
        val answer = camera.request("/start_audio_session",
            """{"client_id":"cam-a","client_name":"Cam A","session_id":1,"ticks_per_second":96000,"ticks_per_sample":2,"port_sync":5000,"port_audio":5001}""")
        assertTrue(answer.startsWith("HTTP/1.1 200"))
        // The JSON body follows the blank line that ends the headers.
        val json = JSONObject(answer.substringAfter("\r\n\r\n"))
        assertEquals(DeviceInfoUtils(AndroidHost.app).micId, json.getString("mic_id"))
        assertEquals(5000, json.getInt("keep_alive_interval"))
        // Session state and camera name are published asynchronously, so the app runs until both
        // show up, for at most 2 s.
        assertTrue(AndroidHost.runUntil(2000) { active == true && NetworkService.connectedCameraName.value == "Cam A" })

        assertEquals("200", camera.keepAlive("cam-a"))
        assertEquals("200", camera.stop("cam-a"))
        assertTrue(AndroidHost.runUntil(2000) { active == false })
    }

    @Test
    fun servesOneClientAtATime() {
        AppSettingsStorage(AndroidHost.app).put(AppSettingsStorage.KEY_ALLOWED_MEVO_SERIAL, "cam-a")
        // With no session running, keep-alive and stop answer -4, and a start missing its required
        // fields answers -2.
        assertEquals("400 -4", camera.keepAlive("cam-a"))
        assertEquals("400 -4", camera.stop("cam-a"))
        assertEquals("400 -2", camera.call("/start_audio_session", """{"client_id":"cam-a","session_id":1}"""))
        // With an allowed serial stored, the camera_serial_number decides. cam-b with its own
        // serial is refused with -3, while cam-c sending serial cam-a is accepted.
        assertEquals("400 -3", camera.start("cam-b"))  // not the allowed serial
        assertEquals("200", camera.start("cam-c", serial = "cam-a"))
        assertEquals("200", camera.stop("cam-c"))

        assertEquals("200", camera.start("cam-a"))
        assertEquals("200", camera.start("cam-a", "Cam A again"))  // the same client restarts
        assertTrue(AndroidHost.runUntil(2000) { NetworkService.connectedCameraName.value == "Cam A again" })
        // Clearing the allowed serial doesn't let cam-b in while cam-a holds the session: its
        // start, keep-alive and stop all get -3.
        AppSettingsStorage(AndroidHost.app).put(AppSettingsStorage.KEY_ALLOWED_MEVO_SERIAL, "")
        assertEquals("400 -3", camera.start("cam-b"))
        assertEquals("400 -3", camera.keepAlive("cam-b"))
        assertEquals("400 -3", camera.stop("cam-b"))
        assertEquals("200", camera.stop("cam-a"))
    }

    @Test
    fun acceptsOnlyItsOwnRequests() {
        val body = """{"client_id":"cam-a","session_id":1}"""
        // No Host header, or Accept version 1.0.0, is refused with 406. Version 1.0.1 and an IPv6
        // loopback Host pass these checks and reach the session logic, which answers -4 because no
        // session runs.
        assertEquals("406", camera.call("/stop_audio_session", body, head = ""))
        assertEquals("406", camera.call("/stop_audio_session", body, head = "Host: 127.0.0.1\r\nAccept: application/json; version=1.0.0\r\n"))
        assertEquals("400 -4", camera.call("/stop_audio_session", body, head = "Host: 127.0.0.1\r\nAccept: application/json; version=1.0.1\r\n"))
        assertEquals("400 -4", camera.call("/stop_audio_session", body, head = "Host: [::1]:8080\r\n"))
        // A GET on a known path and a POST to an unknown path both get -2.
        assertEquals("400 -2", camera.call("/stop_audio_session", body, method = "GET"))
        assertEquals("400 -2", camera.call("/start_session", body))
        // A body that arrives after its headers is read whole.
        Socket("127.0.0.1", AndroidHost.httpPort!!).use {
            it.getOutputStream().write("POST /stop_audio_session HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: ${body.length}\r\nConnection: close\r\n\r\n".toByteArray())
            // The pause makes the headers and the body arrive as separate writes.
            Thread.sleep(300)
            it.getOutputStream().write(body.toByteArray())
            assertTrue(it.getInputStream().reader().readText().contains("\"code\":-4"))
        }
    }

    @Test
    fun stopsTheSessionWhenKeepAlivesStop() {
        assertEquals("200", camera.start("cam-a"))
        AndroidHost.run(3000)
        assertEquals("200", camera.keepAlive("cam-a"))
        AndroidHost.run(18500)  // 21.5 s after the start, 18.5 s after the keep-alive
        // Still active 18.5 s after the last keep-alive, and expected to end within the next 4 s,
        // so between 18.5 and 22.5 s after it.
        assertTrue(active == true)
        assertTrue(AndroidHost.runUntil(4000) { active == false })
        assertEquals("400 -4", camera.keepAlive("cam-a"))
        // Ending by timeout also clears the connected camera name.
        assertEquals("", NetworkService.connectedCameraName.value)
    }
}
