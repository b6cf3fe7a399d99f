/*
 * Checks the audio-source sheet. Two inputs are reported through the AudioManager shadow and id 5
 * is stored as the selected source, then a session is started. Opening the sheet should list both
 * inputs plus a Default row, with only the stored one marked. Tapping a row stores its id, emits
 * one value on NetworkService.restartAudioBroadcaster and closes the sheet. Cancel closes it and
 * leaves the stored id alone.
 */
package com.bridalio.remotemic

import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers.getField
import org.robolectric.util.ReflectionHelpers.setField

@RunWith(RobolectricTestRunner::class)
class AudioSourcesTest {
    private val camera = CameraOnLoopback()

    @After
    fun tearDown() = camera.close()

    /** An input the device reports, with the id the audio system gives it. */
    private fun input(type: Int, id: Int): AudioDeviceInfo = AudioDeviceInfoBuilder.newBuilder().setType(type).build()
        .also { setField(getField<Any>(getField<Any>(it, "mPort"), "mHandle"), "mId", id) }

    @Test
    fun listsTheInputsMarksTheStoredOneAndSwitchesToTheChosenOne() {
        val audio = AndroidHost.app.getSystemService(AudioManager::class.java)
        // Ids 3 and 5 let the rows be told apart. The assertion below expects the rows in this
        // order, followed by Default.
        shadowOf(audio).setInputDevices(listOf(input(AudioDeviceInfo.TYPE_USB_HEADSET, 3), input(AudioDeviceInfo.TYPE_WIRED_HEADSET, 5)))
        val settings = MicSettingsStorage(AndroidHost.app)
        // Storing 5 before the session starts makes the wired headset the row that should show as
        // selected.
        settings.setSelectedSoundSourceId(5)
        val main = camera.startSession()
        // Recording starts only here, after the session start, so the single value expected later
        // comes from the row tap.
        val restarts = NetworkService.restartAudioBroadcaster.test()
        val fragments = main.get().supportFragmentManager

        // The screen hides the button on purpose; its handler opens the sheet.
        fun open(): DialogFragment {
            main.get().findViewById<View>(R.id.sourcesImage).performClick()
            // 300 ms of run time lets the sheet be added before it is looked up by its tag.
            AndroidHost.run(300)
            return fragments.findFragmentByTag("AudioSourcesDialogFragment") as DialogFragment
        }
        // Takes the rows the RecyclerView has laid out as children, index 0 first.
        val rows = open().dialog!!.findViewById<RecyclerView>(R.id.audioSourceList).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }
        }
        // Each row becomes a pair of its label and whether its selectedView is visible. With id 5
        // stored, the wired row maps to ("Wired headset mic", true).
        assertEquals(listOf("USB mic" to false, "Wired headset mic" to true, "Default" to false), rows.map {
            it.findViewById<TextView>(R.id.audioSourceView).text.toString() to
                (it.findViewById<View>(R.id.selectedView).visibility == View.VISIBLE)
        })

        // Tapping the USB row (id 3) should store 3, trigger exactly one restart and close the
        // sheet.
        rows[0].performClick()
        AndroidHost.run(300)
        assertEquals(3, settings.getSelectedSoundSourceId())
        restarts.assertValueCount(1)
        assertNull(fragments.findFragmentByTag("AudioSourcesDialogFragment"))

        // A second opening creates a new sheet; Cancel closes it and the stored id stays 3.
        open().dialog!!.findViewById<View>(R.id.buttonCancel).performClick()
        AndroidHost.run(300)
        assertNull(fragments.findFragmentByTag("AudioSourcesDialogFragment"))
        assertEquals(3, settings.getSelectedSoundSourceId())
    }
}
