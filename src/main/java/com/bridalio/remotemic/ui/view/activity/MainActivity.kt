/*
 * Hosts the main screen: it observes MainViewModel, swaps the placeholder between the microphone
 * and permissions fragments as the screen value changes, and closes when the finish event fires.
 */
package com.bridalio.remotemic.ui.view.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.observeNotNull
import com.bridalio.remotemic.ui.view.fragment.MicFragment
import com.bridalio.remotemic.ui.view.fragment.PermissionsFragment
import com.bridalio.remotemic.ui.viewmodel.activityvm.AudioSessionScreen
import com.bridalio.remotemic.ui.viewmodel.activityvm.MainViewModel
import com.bridalio.remotemic.ui.viewmodel.activityvm.PermissionScreen

class MainActivity : AppCompatActivity() {
    /**
     * Lazy, so the ViewModel is fetched on first use in onCreate; ViewModelProviders hands back
     * the same instance across configuration changes.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this@MainActivity).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        MicApplication.component.inject(this)
        subscribeObservers()
        // From here on MainViewModel receives this activity's lifecycle events, since addObserver
        // requires it to be a LifecycleObserver.
        lifecycle.addObserver(mainViewModel)
    }

    private fun subscribeObservers() {
        mainViewModel.finish.observe(this) { finish() }

        mainViewModel.screen.observeNotNull(this) {
            // Each new screen value replaces whatever fragment is in the placeholder; values of
            // any other type are ignored.
            if (it is AudioSessionScreen) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.placeholder, MicFragment())
                transaction.commit()
            } else if (it is PermissionScreen) {
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.placeholder, PermissionsFragment())
                transaction.commit()
            }
        }
    }
}
