/*
 * Checks that MainActivity picks the fragment in R.id.placeholder from
 * NetworkService.audioSessionActive. It shows PermissionsFragment without a session, MicFragment
 * while the value is true, and PermissionsFragment again once it turns false. Each change gets 100
 * ms of run time before the fragment is read. tearDown publishes false and stops the service so
 * the state doesn't reach other tests.
 */
package com.bridalio.remotemic

import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.view.activity.MainActivity
import com.bridalio.remotemic.ui.view.fragment.MicFragment
import com.bridalio.remotemic.ui.view.fragment.PermissionsFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainRoutingTest {

    @After
    fun tearDown() {
        NetworkService.audioSessionActive.onNext(false)
        AndroidHost.stopService()
    }

    @Test
    fun showsOnboardingWithoutSessionAndMicScreenWhileOneIsActive() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AndroidHost.run(100)
        val fragments = main.get().supportFragmentManager
        assertTrue(fragments.findFragmentById(R.id.placeholder) is PermissionsFragment)

        // Publishing true directly, with no camera request, is enough to switch screens.
        NetworkService.audioSessionActive.onNext(true)
        AndroidHost.run(100)
        assertTrue(fragments.findFragmentById(R.id.placeholder) is MicFragment)

        NetworkService.audioSessionActive.onNext(false)
        AndroidHost.run(100)
        assertTrue(fragments.findFragmentById(R.id.placeholder) is PermissionsFragment)
    }
}
