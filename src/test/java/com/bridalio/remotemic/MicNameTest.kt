/*
 * Covers editing the mic name in MainActivity. Tapping the name label, or the edit icon on the mic
 * screen, shows the edit field with focus, the soft keyboard and a blurred background. Pressing
 * Done or closing the keyboard trims the text, stores it in MicSettingsStorage and publishes it on
 * micNameBehaviourhSubject. Input of only spaces keeps the previous name, and the field takes at
 * most 32 characters. MicNameFormatter cuts at whatever limit it is built with. tearDown publishes
 * the default name string again.
 */
package com.bridalio.remotemic

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter
import com.bridalio.remotemic.ui.view.activity.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MicNameTest {

    private val camera = CameraOnLoopback()

    @After
    fun tearDown() {
        camera.close()
        // Resets the published name so a name from one test doesn't show up in the next.
        NetworkService.micNameBehaviourhSubject.onNext(AndroidHost.app.getString(R.string.default_name))
    }

    private val stored get() = MicSettingsStorage(AndroidHost.app).getMicName()

    private fun MainActivity.edit() = findViewById<EditText>(R.id.editMicName)
    private fun MainActivity.label() = findViewById<TextView>(R.id.editMicNameTextView)
    private fun MainActivity.keyboardShown() = shadowOf(getSystemService(InputMethodManager::class.java)).isSoftInputVisible
    /**
     * The blur is detected by a view tagged "Blurry" inside the main container.
     */
    private fun MainActivity.blurred() = findViewById<ViewGroup>(R.id.mainViewsContainer).findViewWithTag<View>("Blurry") != null

    /** The user types [text] and presses Done on the keyboard. */
    private fun MainActivity.type(text: String, done: Boolean = true) {
        // The 300 ms after setText lets the text-change handling run before Done is pressed.
        edit().setText(text)
        AndroidHost.run(300)
        if (done) edit().onEditorAction(EditorInfo.IME_ACTION_DONE)
        AndroidHost.run(100)
    }

    @Test
    fun tappingTheNameEditsStoresAndPublishesIt() {
        AndroidHost.grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AndroidHost.run(300)
        assertEquals("My Mic", main.label().text.toString())

        main.label().performClick()
        AndroidHost.run(100)
        assertEquals(View.VISIBLE, main.edit().visibility)
        assertTrue(main.edit().hasFocus())
        assertTrue(main.keyboardShown())
        assertTrue(main.blurred())
        // While the name is being edited, the detected Wi-Fi name is hidden.
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.wifiDetectedName).visibility)

        // Surrounding spaces are trimmed: "  Stage Left " becomes "Stage Left" in the label, the
        // storage and the subject.
        main.type("  Stage Left ")
        assertEquals("Stage Left", main.label().text.toString())
        assertEquals(View.VISIBLE, main.label().visibility)
        assertEquals(View.GONE, main.edit().visibility)
        assertFalse(main.keyboardShown())
        assertFalse(main.blurred())
        assertEquals("Stage Left", stored)
        assertEquals("Stage Left", NetworkService.micNameBehaviourhSubject.value)
    }

    @Test
    fun onTheMicScreenTheIconEditsInputPast32IsTakenBackAndAnEmptyNameKeepsTheStoredOne() {
        val main = camera.startSession().get()
        main.findViewById<View>(R.id.editTextIcon).performClick()
        AndroidHost.run(100)
        assertTrue(main.keyboardShown())
        assertTrue(main.blurred())
        // 33 characters are typed without Done, and the field keeps only the first 32.
        main.type("A".repeat(33), done = false)
        assertEquals("A".repeat(32), main.edit().text.toString())
        main.edit().onEditorAction(EditorInfo.IME_ACTION_DONE)
        AndroidHost.run(100)
        assertEquals("A".repeat(32), stored)

        // This time the user closes the keyboard instead of pressing Done.
        main.findViewById<View>(R.id.editTextIcon).performClick()
        // The keyboard is reported shown, then hidden, which ends editing without Done.
        AndroidHost.keyboard(main, shown = true)
        // Only spaces trim to an empty name, which is dropped, so the 32-A name stays in the
        // label, the storage and the subject.
        main.type("   ", done = false)
        AndroidHost.keyboard(main, shown = false)
        assertEquals(View.GONE, main.edit().visibility)
        assertEquals("A".repeat(32), main.label().text.toString())
        assertEquals("A".repeat(32), stored)
        assertEquals("A".repeat(32), NetworkService.micNameBehaviourhSubject.value)
    }

    @Test
    fun theFormatterCutsAtItsOwnLimit() {
        // Built with 5, the formatter cuts "Kitchen" to "Kitch". Built with 40, it passes 35
        // characters unchanged, so its cut is not tied to 32.
        assertEquals("Kitch", MicNameFormatter(5).formatMicNameByInput("Kitchen"))
        assertEquals("x".repeat(35), MicNameFormatter(40).formatMicNameByInput("x".repeat(35)))
    }
}
