/*
 * Drives the About screen of a Robolectric MainActivity through clicks, back presses and raw
 * toolbar touches. After each step, AndroidHost runs the main looper so that transitions and page
 * loads settle. The tests check the version line, the two web pages and the licence page against
 * the bundled assets. They also check the gesture that reveals developer options, that those
 * options persist, that they change which serial the control server accepts, and that they can be
 * switched off. tearDown undoes the RxJava hooks and stops any started service, so one test does
 * not see another's state.
 */
package com.bridalio.remotemic

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.view.activity.MainActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 13 and 14: About, opened from the onboarding screen, and the developer options behind it. */
@RunWith(RobolectricTestRunner::class)
class AboutTest {

    /**
     * JUnit makes a new test instance per test, so each test starts with its own freshly set-up
     * activity.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        AndroidHost.stopService()
    }

    private fun <T : View> view(id: Int): T = main.findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        AndroidHost.run(200)
    }

    private fun openAbout() = click(R.id.buttonAbout)

    private fun back() {
        main.onBackPressed()
        AndroidHost.run(100)
    }

    /** Touches the toolbar: short taps, or a press held past the long-press timeout. */
    private fun touchToolbar(vararg long: Boolean) = long.forEach {
        val toolbar = view<View>(R.id.toolbar)
        // Both events of one touch share the down time, so they form a single gesture. The hold
        // between them is 700 ms for true and 50 ms for false; for example, (false, false, true)
        // is two taps followed by a long press.
        val (x, y, down) = Triple(toolbar.width / 2f, toolbar.height / 2f, SystemClock.uptimeMillis())
        toolbar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        AndroidHost.run(if (it) 700 else 50)
        toolbar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    private val devOptionsShown get() = view<View>(R.id.devOptionsView).visibility == View.VISIBLE

    @Test
    fun aboutShowsVersionWebPagesLicencesAndRevealsDeveloperOptions() {
        openAbout()
        val version = view<View>(R.id.appVersionView).findViewById<TextView>(R.id.subtitle_text_view)
        assertEquals(DeviceInfoUtils.appVersionWithCode, version.text.toString())

        click(R.id.termsOfServiceView)
        assertEquals("https://vendor.example/terms", shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl)
        back()
        click(R.id.privacyPolicyView)
        assertEquals("https://vendor.example/privacy", shadowOf(view<WebView>(R.id.webView)).lastLoadedUrl)
        back()

        click(R.id.licencesView)
        val html = shadowOf(view<WebView>(R.id.webView)).lastLoadData.data
        val libraries = JSONArray(main.assets.open("license/oss_libs.json").reader().readText())
        for (i in 0 until libraries.length()) {
            val library = libraries.getJSONObject(i)
            // Each library listed in oss_libs.json must appear as an anchor built from its link
            // and name, and the first line of its licence file must be in the page.
            assertTrue(html.contains("<a href='${library.getString("link")}'>${library.getString("name")}</a>"))
            val licence = main.assets.open("license/${library.getString("license")}.txt").reader().readLines()
            assertTrue(html.contains(licence.first()))
        }
        back()

        // Two taps then a long press reveal the options; after back and reopening About they are
        // still shown, so the state outlives the screen.
        touchToolbar(false, false, true)
        assertTrue(devOptionsShown)
        back()
        openAbout()
        assertTrue(devOptionsShown)
    }

    @Test
    fun developerOptionsStoreTheSerialThatTheServerAllowsAndTheSwitchResetsThem() {
        NetworkService.startNetworkService(AndroidHost.app)
        openAbout()
        touchToolbar(false, false, true)
        click(R.id.devOptionsView)
        val serial = view<EditText>(R.id.allowedMevoSerial)
        " cam-b ".forEach { serial.append(it.toString()) }
        // While a serial is stored, any other serial is refused with 400 -3, and the stored one
        // can start and stop.
        assertEquals("400 -3", Camera().start("a"))
        assertEquals("200", Camera().start("cam-b"))
        assertEquals("200", Camera().stop("cam-b"))

        // Switching off hides the options and lifts the restriction, so serial a is accepted
        // again.
        click(R.id.devOptionsSwitch)
        assertFalse(devOptionsShown)
        assertEquals("200", Camera().start("a"))
    }

    @Test
    fun onlyTwoShortTapsThenALongPressRevealDeveloperOptions() {
        openAbout()
        // A long press after one tap, or after three taps, reveals nothing; only exactly two taps
        // before it work.
        touchToolbar(false, true)
        assertFalse(devOptionsShown)
        touchToolbar(false, false, false, true)
        assertFalse(devOptionsShown)
        touchToolbar(false, false, true)
        assertTrue(devOptionsShown)
    }

    @Test
    fun leavingTheLicencesWhileTheyLoadIsNoError() {
        val errors = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { errors += it }
        val io = TestScheduler()
        // Work on the io scheduler waits for triggerActions, so the licence load finishes only
        // after back has left the page; any error it then raises lands in the captured list.
        RxJavaPlugins.setIoSchedulerHandler { io }
        openAbout()
        click(R.id.licencesView)
        back()
        io.triggerActions()
        AndroidHost.run(100)
        assertEquals(emptyList<Throwable>(), errors)
    }
}
