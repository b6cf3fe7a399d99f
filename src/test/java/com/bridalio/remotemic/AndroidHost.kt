package com.bridalio.remotemic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.data.network.server.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import java.nio.ByteBuffer
import java.io.File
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
