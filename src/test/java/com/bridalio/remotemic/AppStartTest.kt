package com.bridalio.remotemic

import android.content.ComponentName
import androidx.fragment.app.Fragment
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.ui.view.activity.MainActivity
import com.bridalio.remotemic.ui.view.activity.SplashActivity
import com.bridalio.remotemic.ui.view.fragment.PermissionsFragment
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start command, and with no options the start-up test (jobs 1 to 3 as the app starts):
 * `-Dgrant=true` answers the permission dialog with yes, `-Dseconds=N` keeps the app running,
 * `-Dpng=FILE` writes the screen at the end.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun tearDown() = AndroidHost.stopService()

    @Test
    fun startsAsAndroidStartsIt() {
        val app = AndroidHost.app
        // Job 1: MicApplication built the component and registered the analytics super properties.
        MicApplication.component
        val mixpanel = MixpanelAPI.getInstance(app, "YOUR_MIXPANEL_TOKEN")
        assertEquals("Android Mic", mixpanel.superProperties.getString("app_name"))
        if (System.getProperty("grant") == "true") {
            AndroidHost.grantPermissions()
            AndroidHost.joinWifi()
        }
        // The room the phone is in: a steady tone.
        AndroidHost.microphone { n -> (8000 * Math.sin(n / 10.0)).toInt().toShort() }

        // Job 2: the splash video plays to its end, then MainActivity opens.
        AndroidHost.playableMedia()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        AndroidHost.run(1500)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(app, MainActivity::class.java), next.component)
        assertTrue(splash.get().isFinishing)

        // Job 3: without a session MainActivity shows the onboarding screen.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        AndroidHost.run(500)
        val shown: Fragment? = main.get().supportFragmentManager.findFragmentById(R.id.placeholder)
        assertTrue(shown is PermissionsFragment)

        AndroidHost.httpPort?.let { println("HTTP control server listening on port $it") }
        System.getProperty("seconds")?.let { AndroidHost.run(it.toLong() * 1000) }
        System.getProperty("png")?.let { AndroidHost.savePng(main.get(), it) }
    }
}
