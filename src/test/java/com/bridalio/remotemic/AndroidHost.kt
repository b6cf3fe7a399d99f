package com.bridalio.remotemic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkInfo.DetailedState
import android.net.wifi.WifiManager
import android.os.Looper
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.data.network.server.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.nio.ByteBuffer
import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface
import java.time.Duration

/**
 * What Android does around the app in these tests: grants permissions as the system dialog would,
 * plays media, runs the main looper in step with real time and hands every intent the app passes
 * to startService to one NetworkService, creating and destroying it as the system does.
 */
object AndroidHost {
    val app: MicApplication get() = MicApplication.instance
    var service: ServiceController<NetworkService>? = null
    private var startId = 0

    val permissions = arrayOf(
        Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun grantPermissions() = shadowOf(app).grantPermissions(*permissions)

    /**
     * The system permission dialog over [under]: the activity the app started asks, the user
     * answers yes or no to all it asked; a no lets the app show a rationale next time.
     */
    fun answerPermissionDialog(under: ActivityController<*>, grant: Boolean) {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val asker = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        under.pause()
        val request = shadowOf(asker.setup().get()).lastRequestedPermission
        val asked = request.requestedPermissions
        if (grant) shadowOf(app).grantPermissions(*asked)
        else asked.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        asker.get().onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) { result })
        if (asker.get().isFinishing) asker.pause().stop().destroy()
        under.resume()
    }

    /**
     * The soft keyboard over [activity] opens or closes: it takes the lower part of the window's
     * visible frame, which Robolectric reports as the display's size.
     */
    fun keyboard(activity: Activity, shown: Boolean) {
        val window = activity.window.decorView
        shadowOf(activity.windowManager.defaultDisplay).setHeight(window.height * (if (shown) 6 else 10) / 10)
        window.requestLayout()
        run(100)
    }

    /** The media framework knows the splash video: one second long, prepared at once. */
    fun playableMedia() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }

    /**
     * The phone's microphone: frame n of every recording holds [sample] (n) on each channel, as
     * 16-bit PCM in the device's byte order, delivered at the recording's own pace.
     */
    fun microphone(sample: (Long) -> Short) = ShadowAudioRecord.setSourceProvider { record ->
        var frame = 0L
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                val frames = sizeInBytes / (2 * record.channelCount)
                for (i in 0 until frames * record.channelCount) {
                    val value = sample(frame + i / record.channelCount).toInt()
                    buffer.put(2 * i, value.toByte()).put(2 * i + 1, (value shr 8).toByte())
                }
                frame += frames
                Thread.sleep(frames * 1000L / record.sampleRate)
                return sizeInBytes
            }
        }
    }

    /**
     * The phone joins a Wi-Fi network on which it has this machine's loopback address, reported as
     * the system reports it: the active network with its capabilities, interface and address, and
     * the sticky Wi-Fi state broadcast.
     */
    fun joinWifi() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        connectivity.setActiveNetworkInfo(info)
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetwork
        connectivity.setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        val address = InetAddress.getLoopbackAddress()
        connectivity.setLinkProperties(network, LinkProperties().apply {
            interfaceName = NetworkInterface.getByInetAddress(address).name
            addLinkAddress(LinkAddress(address, 8))
        })
        wifiStateChanged(info)
    }

    /** The phone loses its Wi-Fi network and has no other. */
    fun leaveWifi() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        wifiStateChanged(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
    }

    private fun wifiStateChanged(info: NetworkInfo) =
        app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))

    /** Runs the main looper for [millis] of real time, handing on started services meanwhile. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            deliverServiceIntents()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        deliverServiceIntents()
    }

    /** Runs the main looper like [run] until [done] holds or [millis] have passed; returns [done]. */
    fun runUntil(millis: Long, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) run(50)
        return done()
    }

    fun deliverServiceIntents() {
        while (true) {
            val intent: Intent = shadowOf(app).nextStartedService ?: break
            val controller = service ?: Robolectric.buildService(NetworkService::class.java, intent).create()
            service = controller
            controller.withIntent(intent).startCommand(0, ++startId)
            if (shadowOf(controller.get()).isStoppedBySelf) {
                controller.destroy()
                service = null
            }
        }
    }

    fun stopService() {
        service?.destroy()
        service = null
    }

    /** The port of the running service's HTTP control server, null while there is none. */
    val httpPort: Int?
        get() = service?.let {
            (NetworkService::class.java.getDeclaredField("httpServer")
                .apply { isAccessible = true }.get(it.get()) as HttpServer?)?.listeningPort
        }

    fun savePng(activity: Activity, path: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
