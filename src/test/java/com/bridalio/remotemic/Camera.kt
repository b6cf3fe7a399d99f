package com.bridalio.remotemic

import java.io.Closeable
import java.net.InetAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import javax.jmdns.JmDNS
import javax.jmdns.ServiceEvent
import javax.jmdns.ServiceInfo
import javax.jmdns.ServiceListener

/**
 * A camera on the phone's network (this machine's loopback address): it calls the mic's HTTP
 * control server, browses for mics and announces itself over mDNS with its own JmDNS.
 */
class Camera : ServiceListener, Closeable {
    /** The mic services it has resolved, by name. */
    val mics = ConcurrentHashMap<String, ServiceInfo>()
    private var mdns: JmDNS? = null

    /** Starts browsing for mics. */
    fun browse() {
        mdns = JmDNS.create(InetAddress.getLoopbackAddress(), "camera").apply { addServiceListener(MIC_TYPE, this@Camera) }
    }

    fun announce(name: String) = mdns!!.registerService(ServiceInfo.create("_ls-cameraman._tcp.local.", name, 80, ""))

    /** The TXT record of the one mic it knows, null while it knows none. */
    fun txt(): Map<String, String>? =
        mics.values.singleOrNull()?.let { mic -> mic.propertyNames.toList().associateWith { mic.getPropertyString(it) } }

    /** Sends one request to the mic's control server and gives the whole answer. */
    fun request(path: String, body: String = "", head: String = "Host: 127.0.0.1\r\n", method: String = "POST"): String =
        Socket("127.0.0.1", AndroidHost.httpPort!!).use {
            it.getOutputStream().write("$method $path HTTP/1.1\r\n${head}Content-Length: ${body.length}\r\nConnection: close\r\n\r\n$body".toByteArray())
            String(it.getInputStream().readBytes())
        }

    /** Like [request], but gives the status and the error code if there is one, e.g. "400 -3". */
    fun call(path: String, body: String = "", head: String = "Host: 127.0.0.1\r\n", method: String = "POST"): String =
        request(path, body, head, method).let { it.substring(9, 12) + (Regex("\"code\":(-\\d)").find(it)?.let { m -> " " + m.groupValues[1] } ?: "") }

    fun start(client: String, name: String = "Cam", serial: String = client) = call("/start_audio_session",
        """{"client_id":"$client","client_name":"$name","session_id":1,"ticks_per_second":96000,"ticks_per_sample":2,"port_sync":5000,"port_audio":5001,"camera_serial_number":"$serial"}""")

    fun keepAlive(client: String) = call("/keep_alive_audio_session", """{"client_id":"$client","session_id":1}""")

    fun stop(client: String) = call("/stop_audio_session", """{"client_id":"$client","session_id":1}""")

    override fun serviceAdded(event: ServiceEvent) {}
    override fun serviceRemoved(event: ServiceEvent) { mics.remove(event.name) }
    override fun serviceResolved(event: ServiceEvent) { mics[event.name] = event.info }
    override fun close() { mdns?.close() }

    companion object {
        const val MIC_TYPE = "_mevo-mic._udp.local."
    }
}
