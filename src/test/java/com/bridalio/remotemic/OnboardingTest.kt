/*
 * Robolectric tests of MainActivity's onboarding: the permission stage, the answer to the
 * permission dialog, the settings page after a denial, and the connection stage with the Wi-Fi
 * name and the camera count. stage() reads a stage as the container's colour plus the message and
 * the button text, each only when shown. clip() reads the playing clip from the Lottie
 * composition's text. A grant, in the dialog or later on the settings page, turns the stage blue
 * and leaves AndroidHost.httpPort set; a denial keeps the pink stage with a button to settings.
 * tearDown puts the camera count back to 0 and stops the service.
 */
package com.bridalio.remotemic

import android.graphics.drawable.ColorDrawable
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.bridalio.remotemic.common.utils.LottieUtils
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.view.activity.MainActivity
import com.bridalio.remotemic.ui.view.fragment.AboutFragment
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.PermissionFragmentViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowWifiInfo
import java.io.FileNotFoundException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    @After
    fun tearDown() {
        // The first test pushes a count of 2, so it goes back to 0 here.
        NetworkService.mevoCountAvailable.onNext(0)
        AndroidHost.stopService()
    }

    /**
     * setup() takes the activity through create, start and resume; 300 ms then run so the first
     * stage can appear.
     */
    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { AndroidHost.run(300) }

    private fun ActivityController<MainActivity>.text(id: Int) = get().findViewById<TextView>(id)

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun ActivityController<MainActivity>.shown(id: Int) = get().findViewById<View>(id).visibility == View.VISIBLE

    /** The stage's colour, message and button as the user sees them. */
    private fun ActivityController<MainActivity>.stage(): Triple<Int, String?, String?> = Triple(
        (get().findViewById<View>(R.id.mainViewsContainer).background as ColorDrawable).color,
        if (shown(R.id.permissionMessage)) text(R.id.permissionMessage).text.toString() else null,
        if (shown(R.id.nextAction)) text(R.id.nextAction).text.toString() else null)

    /** The clip the animation shows, by its layer's name in the asset (the composition lists it). */
    private fun ActivityController<MainActivity>.clip() =
        get().findViewById<LottieAnimationView>(R.id.animationView).composition.toString().lines()[1].trim()

    @Test
    fun askingAndGrantingShowsTheConnectionStage() {
        // The shadow Wi-Fi connection is named Studio and set before the activity starts; the
        // connection stage later shows it as "Wi-Fi: Studio".
        val wifi = ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Studio") }
        shadowOf(AndroidHost.app.getSystemService(WifiManager::class.java)).setConnectionInfo(wifi)
        val main = start()
        val app = AndroidHost.app
        // First stage: pink, the need-access message, and a button whose text is not checked, over
        // the permissions clip.
        assertEquals(app.getColor(R.color.perm_background_color_pink), main.stage().first)
        assertEquals(app.getString(R.string.need_access_message), main.stage().second)
        assertNotNull(main.stage().third)
        assertEquals("permissions", main.clip())

        // !! fails here if the placeholder holds no fragment.
        val fragment = main.get().supportFragmentManager.findFragmentById(R.id.placeholder)!!
        val clips = mutableListOf<String>()
        // observeForever needs no lifecycle owner and records every clip requested from now on, so
        // the list below must match exactly, in order.
        ViewModelProviders.of(fragment)[PermissionFragmentViewModel::class.java].playAnimation.observeForever { clips += it }
        main.text(R.id.nextAction).performClick()
        AndroidHost.answerPermissionDialog(main, grant = true)
        AndroidHost.run(300)
        // After the grant the stage turns blue, and the message and the button are both hidden,
        // which is why both are null.
        assertEquals(Triple(app.getColor(R.color.perm_background_color_blue), null, null), main.stage())
        assertNotNull(AndroidHost.httpPort)
        assertEquals("Wi-Fi: Studio", main.text(R.id.wifiDetectedName).text)
        assertTrue(main.shown(R.id.wifiDetectedName))
        // This text holds until a camera count arrives.
        assertEquals("Searching for cameras…", main.text(R.id.mevoDetectedTitle).text)
        NetworkService.mevoCountAvailable.onNext(2)
        AndroidHost.run(100)
        assertEquals(app.getString(R.string.connect_this_device_title), main.text(R.id.infoTitle).text)
        // A count of 2 gives the plural text and switches the title to the connect message.
        assertEquals("2 cameras found", main.text(R.id.mevoDetectedTitle).text)
        AndroidHost.run(1500)
        // Each clip name becomes its asset file. For example, "connection" becomes
        // "onboard-mic-connection.json". The 1500 ms run has to cover the move from the
        // permissions clip to the connection clip.
        assertEquals(listOf("permissions", "permissions-to-connection", "connection").map { "onboard-mic-$it.json" }, clips)
        assertEquals("connection", main.clip())

        main.text(R.id.buttonAbout).performClick()
        AndroidHost.run(100)
        val about: Fragment? = main.get().supportFragmentManager.findFragmentById(R.id.fullScreenContainer)
        // About opens in fullScreenContainer, not in the placeholder.
        assertTrue(about is AboutFragment)
    }

    @Test
    fun aDenialLeadsToTheSettingsPageAndAGrantElsewhereToTheConnectionStage() {
        val main = start()
        val app = AndroidHost.app
        main.text(R.id.nextAction).performClick()
        AndroidHost.answerPermissionDialog(main, grant = false)
        AndroidHost.run(300)
        val denied = Triple(app.getColor(R.color.perm_background_color_pink),
            app.getString(R.string.need_access_message), app.getString(R.string.go_to_settings_title))
        // After a denial the colour and the message stay the same, but the button now reads as the
        // way to settings.
        assertEquals(denied, main.stage())
        // Without a grant, httpPort stays null.
        assertNull(AndroidHost.httpPort)

        main.text(R.id.nextAction).performClick()
        // Robolectric records the activity the click started. The button must open this app's
        // details page, with a "package:" URI built from the package name.
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // The user grants them on that page and comes back: the screen starts on the last clip.
        main.pause()
        AndroidHost.grantPermissions()
        // The grant happens while the activity is paused, so only the resume can notice it; no
        // dialog is shown again.
        main.resume()
        AndroidHost.run(300)
        assertEquals(app.getColor(R.color.perm_background_color_blue), main.stage().first)
        assertNotNull(AndroidHost.httpPort)
        assertEquals("connection", main.clip())
    }

    @Test
    fun aClipThatFailsToLoadEndsItsLoadWithTheError() {
        // test() subscribes and awaitDone waits up to 5 s. A load that neither fails nor ends with
        // a FileNotFoundException in that time fails assertError.
        LottieUtils(AndroidHost.app).load("missing.json").test().awaitDone(5, TimeUnit.SECONDS)
            .assertError(FileNotFoundException::class.java)
    }
}
