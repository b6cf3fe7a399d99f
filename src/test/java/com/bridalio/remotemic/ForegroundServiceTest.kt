/*
 * Exercises the service's foreground behaviour across MainActivity's lifecycle. During an active
 * session, stopping the activity puts the service in the foreground with a notification titled
 * after the camera, and resuming the activity takes it out again. When the session ends while the
 * UI is away, a "Disconnected" notification appears. Its content intent opens MainActivity and its
 * first action ends the service. Without a session, stopping the activity stops the service
 * instead. tearDown publishes false on audioSessionActive so a session state doesn't carry into
 * the next test.
 */
package com.bridalio.remotemic

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A camera on the loopback network, calling the running service's HTTP control server. */
/** Job 12: the service keeps the session going in the foreground while the UI is away. */
@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTest {

    @After
    fun tearDown() {
        NetworkService.audioSessionActive.onNext(false)
        AndroidHost.stopService()
    }

    /**
     * Reads the title the notification was built with from its extras.
     */
    private val Notification.title get() = extras.getString(Notification.EXTRA_TITLE)

    @Test
    fun foregroundWhileTheUiIsStoppedDuringASession() {
        AndroidHost.grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AndroidHost.run(500)
        assertEquals("200", Camera().start("a", "Cam a"))
        AndroidHost.run(100)

        main.pause().stop()
        AndroidHost.run(100)
        val service = shadowOf(AndroidHost.service!!.get())
        // The notification passed to the service's latest startForeground call.
        val notification = service.lastForegroundNotification
        assertEquals("Transmitting to Cam a", notification.title)
        val manager = AndroidHost.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android 8 and later a notification only shows if its channel exists, so the channel
        // it names must have been created.
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        assertFalse(service.isForegroundStopped)

        main.restart().resume()
        AndroidHost.run(500)
        // Back in front, the service has left the foreground.
        assertTrue(service.isForegroundStopped)

        main.pause().stop()
        AndroidHost.run(100)
        assertEquals("200", Camera().stop("a"))
        AndroidHost.run(100)
        // The disconnected notice is expected under notification id 1.
        val disconnected = shadowOf(manager).getNotification(1)
        assertEquals("Disconnected", disconnected.title)

        // Android 12+ rejects, for this target, PendingIntents that are neither immutable nor mutable.
        assertTrue(disconnected.contentIntent.isImmutable && disconnected.actions[0].actionIntent.isImmutable)
        disconnected.contentIntent.send()
        assertEquals(ComponentName(AndroidHost.app, MainActivity::class.java), shadowOf(AndroidHost.app).nextStartedActivity.component)
        // The first action ends the service, so AndroidHost.service reads null afterwards.
        disconnected.actions[0].actionIntent.send()
        AndroidHost.run(100)
        assertNull(AndroidHost.service)
    }

    @Test
    fun withoutASessionTheServiceStopsInsteadOfGoingToTheForeground() {
        AndroidHost.grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AndroidHost.run(500)
        assertNotNull(AndroidHost.service)
        main.pause().stop()
        AndroidHost.run(100)
        assertNull(AndroidHost.service)
    }
}
