/*
 * Robolectric tests that phone-state broadcasts sent through the app context mute the mic for the
 * length of a call. The service starts before each test and stops after it. call() sends the
 * states in turn, runs 50 ms after each one and collects audioMuted's value, so each expected list
 * has one entry per state. A call adds its own mute on top of the user's, so a user's mute
 * outlasts the call.
 */
package com.bridalio.remotemic

import android.content.Intent
import android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED
import android.telephony.TelephonyManager.EXTRA_STATE
import android.telephony.TelephonyManager.EXTRA_STATE_IDLE
import android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK
import android.telephony.TelephonyManager.EXTRA_STATE_RINGING
import com.bridalio.remotemic.data.customtypes.AddMuteReason
import com.bridalio.remotemic.data.customtypes.RemoveMuteReason
import com.bridalio.remotemic.data.network.NetworkService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 11: the system's PHONE_STATE broadcasts reach CallReceiver through the manifest. */
@RunWith(RobolectricTestRunner::class)
class PhoneCallTest {

    @Before
    fun startService() {
        NetworkService.startNetworkService(AndroidHost.app)
        AndroidHost.run(100)
    }

    @After
    fun tearDown() = AndroidHost.stopService()

    /** Broadcasts each call state as the system does; returns whether audio is muted after each. */
    private fun call(vararg states: String) = states.map {
        AndroidHost.app.sendBroadcast(Intent(ACTION_PHONE_STATE_CHANGED).putExtra(EXTRA_STATE, it))
        AndroidHost.run(50)
        NetworkService.audioMuted.value
    }

    @Test
    fun mutesDuringAnAnsweredCallAndUnmutesAfterIt() {
        // Ringing alone already mutes, off-hook keeps the mute, and idle lifts it.
        assertEquals(listOf(true, true, false), call(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE))
    }

    @Test
    fun outgoingAndMissedCallsUnmuteAtTheirEndButTheUsersMuteStays() {
        assertEquals(listOf(true, false), call(EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE))
        // An outgoing call goes straight to off-hook and a missed one straight from ringing to
        // idle; both end unmuted.
        assertEquals(listOf(true, false), call(EXTRA_STATE_RINGING, EXTRA_STATE_IDLE))

        NetworkService.muteAudio.onNext(AddMuteReason(1))
        // With the user's reason 1 present, the call's idle removes only the call's mute.
        assertEquals(listOf(true, true, true), call(EXTRA_STATE_RINGING, EXTRA_STATE_OFFHOOK, EXTRA_STATE_IDLE))
        NetworkService.muteAudio.onNext(RemoveMuteReason(1))
        // Removing the user's reason needs its own 50 ms run before the value is read, since
        // call() is not used here.
        AndroidHost.run(50)
        assertEquals(false, NetworkService.audioMuted.value)
    }
}
