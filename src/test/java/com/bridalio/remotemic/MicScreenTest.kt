/*
 * Robolectric tests of the microphone screen, driven as a user would drive it. CameraOnLoopback
 * starts the app with permissions granted and has a camera start a session, which must leave
 * MicFragment in the placeholder. Its close puts the global NetworkService values back, so that a
 * later test does not see them. The tests click and touch views, advance time with AndroidHost.run
 * between each input and its check, and read the result from view visibility, the mute button's
 * drawable resource and MicSettingsStorage. They cover mute and unmute, the lock and its hold to
 * unlock, a call's mute on top of the user's, the sound level's scale and the capture-error
 * banner.
 */
package com.bridalio.remotemic

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason
import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.auxiliary.animation.Circle
import com.bridalio.remotemic.ui.view.activity.MainActivity
import com.bridalio.remotemic.ui.view.fragment.MicFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A camera on this machine: once the app runs with permissions granted it starts a session over HTTP. */
class CameraOnLoopback {
    /** With permissions granted the app is started; the camera [name] starts a session and the mic screen shows. */
    fun startSession(name: String = "Studio Cam"): ActivityController<MainActivity> {
        // Permissions are granted before setup so that the activity is not held at the permission
        // stage that OnboardingTest covers.
        AndroidHost.grantPermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AndroidHost.run(300)
        // The camera's start request must answer with the status string "200". The name given here
        // is the one the screen must later show as the camera's name.
        assertEquals("200", Camera().start("cam1", name))
        AndroidHost.run(300)
        // A session that leaves any other fragment, or none, in the placeholder fails here rather
        // than in the test that uses it.
        assertTrue(main.get().supportFragmentManager.findFragmentById(R.id.placeholder) is MicFragment)
        return main
    }

    /**
     * Resets session, mute, capture error and sound level, so that a value pushed by one test
     * cannot reach the next one.
     */
    fun close() {
        AndroidHost.stopService()
        NetworkService.audioSessionActive.onNext(false)
        NetworkService.audioMuted.onNext(false)
        NetworkService.audioErrorSubject.onNext(false)
        NetworkService.audioSoundLevel.value = null
    }
}

@RunWith(RobolectricTestRunner::class)
class MicScreenTest {
    /**
     * JUnit builds a new MicScreenTest for each test, so each test gets its own CameraOnLoopback
     * and its own session.
     */
    private val camera = CameraOnLoopback()

    /**
     * JUnit runs this after each test even when an assertion fails, so a failed test still resets
     * the shared values.
     */
    @After
    fun tearDown() = camera.close()

    private fun ActivityController<MainActivity>.view(id: Int) = get().findViewById<View>(id)

    /**
     * Gives one Boolean per id, in the order the ids are passed, and is true only for VISIBLE;
     * INVISIBLE and GONE both give false. For example, after a mute, shown(muteMessage,
     * soundLevelView) is [true, false].
     */
    private fun ActivityController<MainActivity>.shown(vararg ids: Int) = ids.map { view(it).visibility == View.VISIBLE }

    /**
     * A drawable cannot be compared with a resource id directly, so this asks the Robolectric
     * shadow which resource the button's drawable was built from; any image other than the muted
     * one gives false.
     */
    private fun ActivityController<MainActivity>.mutedImage() =
        shadowOf((view(R.id.btnMute) as ImageView).drawable).createdFromResId == R.drawable.button_mevomic_muted

    /**
     * A touch on the unlock control. Its 2 s timer runs on real time, which AndroidHost.run keeps;
     * the looper's clock runs a view animation (the circle) through at once.
     */
    private fun ActivityController<MainActivity>.touchLock(action: Int) {
        // MotionEvent times are measured on the uptime clock. The touch lands at 10,10 with no
        // meta state.
        val now = SystemClock.uptimeMillis()
        view(R.id.imageLock).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, 10f, 0))
    }

    /**
     * The lockState expected while locked: the lock image and the unlock text are shown, and the
     * mute and lock buttons are hidden. Unlocking gives the reverse, [false, false, true, true].
     */
    private val locked = listOf(true, true, false, false)

    /**
     * The ids are in the same order as the entries of locked, so that the two lists compare entry
     * by entry.
     */
    private fun ActivityController<MainActivity>.lockState() =
        shown(R.id.imageLock, R.id.unlockTv, R.id.btnMute, R.id.lockImage)

    @Test
    fun showsTheCameraMutesLocksAndUnlocksOnAHold() {
        val main = camera.startSession()
        assertEquals("Studio Cam", (main.view(R.id.cameraName) as TextView).text)
        // A new session starts unmuted.
        assertFalse(main.mutedImage())

        main.view(R.id.btnMute).performClick()
        AndroidHost.run(100)
        assertTrue(main.mutedImage())
        // While muted, the mute message takes the place of the sound level view.
        assertEquals(listOf(true, false), main.shown(R.id.muteMessage, R.id.soundLevelView))

        // This click is what locks the screen. After 300 ms both mute and lock must also be
        // stored.
        main.view(R.id.lockImage).performClick()
        AndroidHost.run(300)
        assertEquals(locked, main.lockState())
        main.pause()
        assertTrue(MicSettingsStorage(AndroidHost.app).isMuted())
        assertTrue(MicSettingsStorage(AndroidHost.app).isLocked())
        main.resume()

        // Holding: after 100 ms the circle has started, since its angle is above 0, but the screen
        // stays locked. After 3000 ms more, 3100 ms in all and past the 2 s timer, it is unlocked.
        main.touchLock(MotionEvent.ACTION_DOWN)
        AndroidHost.run(100)
        assertTrue((main.view(R.id.circle) as Circle).angle > 0)
        assertEquals(locked, main.lockState())
        AndroidHost.run(3000)
        assertEquals(listOf(false, false, true, true), main.lockState())
        // The release comes after the unlock and does not undo it.
        main.touchLock(MotionEvent.ACTION_UP)

        main.view(R.id.btnMute).performClick()
        AndroidHost.run(100)
        assertFalse(main.mutedImage())
        // Unmuting brings the sound level view back and hides the message.
        assertEquals(listOf(false, true), main.shown(R.id.muteMessage, R.id.soundLevelView))
    }

    @Test
    fun aCallKeepsTheMicMutedAndAnEarlyReleaseKeepsTheLock() {
        val main = camera.startSession()
        // The user mutes, a call mutes too (as CallReceiver does); unmuting leaves the call's mute.
        main.view(R.id.btnMute).performClick()
        // Reason 2 plays the call here. It is added on top of the click's reason, and the mic
        // stays muted while any reason is left.
        NetworkService.muteAudio.onNext(AddMuteReason(2))
        AndroidHost.run(100)
        // This second click removes only the user's reason, so the call's reason keeps the image
        // muted.
        main.view(R.id.btnMute).performClick()
        AndroidHost.run(100)
        assertTrue(main.mutedImage())
        // Once the call's reason is removed too, no reason is left and the mic unmutes.
        NetworkService.muteAudio.onNext(RemoveMuteReason(2))
        AndroidHost.run(100)
        assertFalse(main.mutedImage())

        main.view(R.id.lockImage).performClick()
        AndroidHost.run(300)
        // The touch is released after 100 ms, well short of 2 s, so the timer never completes. The
        // screen is still locked 3000 ms later.
        main.touchLock(MotionEvent.ACTION_DOWN)
        AndroidHost.run(100)
        main.touchLock(MotionEvent.ACTION_UP)
        AndroidHost.run(3000)
        assertEquals(locked, main.lockState())
    }

    @Test
    fun theSoundLevelScalesItsViewAndACaptureFailureShowsTheBanner() {
        // No camera or permission grant is used here: the session is switched on by pushing true
        // straight into audioSessionActive.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        NetworkService.audioSessionActive.onNext(true)
        AndroidHost.run(300)
        NetworkService.audioSoundLevel.value = 40f
        AndroidHost.run(500)
        // A level of 40 must end as a horizontal scale of exactly 2 within the 500 ms run.
        assertEquals(2f, main.view(R.id.soundLevelView).scaleX)
        assertFalse(main.shown(R.id.errorView)[0])
        NetworkService.audioErrorSubject.onNext(true)
        AndroidHost.run(100)
        assertEquals(listOf(true), main.shown(R.id.errorView))
        // The text is a CharSequence, so it is turned into a String before the two-line message is
        // compared.
        assertEquals("Audio capture failed.\nRestart the session.", (main.view(R.id.errorView) as TextView).text.toString())
    }
}
