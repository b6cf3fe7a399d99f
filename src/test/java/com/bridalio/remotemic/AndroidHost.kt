package com.bridalio.remotemic

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.data.network.server.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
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
