/*
 * Shows the about screen. It fills the app version row and opens the terms, privacy, licences and
 * developer options screens in the full-screen container. It also keeps a developer options row
 * that only appears when a stored flag allows it. A touch listener on the toolbar counts short
 * taps, and a long press after exactly two of them shows that row and stores the flag as true in
 * AppSettingsStorage. The flag is read each time the view is built, so the row stays visible on
 * later visits.
 */
package com.bridalio.remotemic.ui.view.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.appcompat.widget.Toolbar

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.data.local.AppSettingsStorage
import com.bridalio.remotemic.ui.view.widget.SettingsItem

import javax.inject.Inject

class AboutFragment : BaseFragment() {
    companion object {
          fun newInstance() = AboutFragment()
          private const val URL_TERMS_OF_SERVICE = "https://vendor.example/terms"
          private const val URL_PRIVACY_POLICY = "https://vendor.example/privacy"
    }

    /**
     * Injection runs at construction, ahead of onViewCreated and of any toolbar touch, and both of
     * those read appStorage.
     */
    init{
        MicApplication.component.inject(this)
    }

    @Inject
    lateinit var appStorage: AppSettingsStorage

    override fun getLayoutRes(): Int{

        return R.layout.fr_about
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener property is initialised when the fragment is constructed, so it already
        // exists here even though it is declared further down.
        this.view!!.findViewById<Toolbar>(R.id.toolbar).setOnTouchListener (engineeringMenuTouchListener)

        ToolbarController(this).setBackgroundResource(R.color.rgb_26)
        activity?.setTitle(R.string.about)

        this.view!!.findViewById<SettingsItem>(R.id.appVersionView).setSubtitle(DeviceInfoUtils.appVersionWithCode)

        this.view!!.findViewById<SettingsItem>(R.id.termsOfServiceView).setOnClickListener {
            replaceFragment(WebViewFragment.newInstance(URL_TERMS_OF_SERVICE), R.id.fullScreenContainer)
        }
        this.view!!.findViewById<SettingsItem>(R.id.privacyPolicyView).setOnClickListener {
            replaceFragment(WebViewFragment.newInstance(URL_PRIVACY_POLICY), R.id.fullScreenContainer)
        }

        this.view!!.findViewById<SettingsItem>(R.id.licencesView).setOnClickListener {
            replaceFragment(OpenSourceLicensesFragment.newInstance(), R.id.fullScreenContainer)
        }

        this.view!!.findViewById<SettingsItem>(R.id.devOptionsView).setOnClickListener {
            replaceFragment(DevOptionsFragment.newInstance(), R.id.fullScreenContainer)
        }

        // The stored flag decides the developer options row's visibility each time the view is
        // created, and the toolbar gesture is what sets it to true.
        val developerOptionsVisibility = appStorage.get(AppSettingsStorage.KEY_DEVELOPER_OPTIONS_VISIBILITY, Boolean::class)

        ViewUtils.setVisibility(
            developerOptionsVisibility,
            this.view!!.findViewById<SettingsItem>(R.id.devOptionsView)
        )
    }

    // Short taps on the toolbar followed by a long press reveal the developer options entry.
    private val engineeringMenuTouchListener = object : View.OnTouchListener {
        private var lastDownTime = 0L
        private var lastUpTime = 0L
        private val SHORT_TAPS_COUNT = 2
        private val longTimeout = ViewConfiguration.getLongPressTimeout()
        // Counts short taps since the last long press, with no time limit between taps.
        private var shortPressCounter = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> lastDownTime = System.currentTimeMillis()
                MotionEvent.ACTION_UP -> {
                    lastUpTime = System.currentTimeMillis()
                    // A press counts as long when it is held at least the system long-press
                    // timeout. Example with a 500 ms timeout: taps of 100 ms and 120 ms raise the
                    // counter to 2, and a 600 ms hold then reveals the row. A third tap before the
                    // hold would make the counter 3, and the hold would then only reset it.
                    val isLongPress = lastUpTime - lastDownTime >= longTimeout
                    if (isLongPress) {
                        if (shortPressCounter == SHORT_TAPS_COUNT) {
                            ViewUtils.show(view!!.findViewById<SettingsItem>(R.id.devOptionsView))
                            appStorage.put(AppSettingsStorage.KEY_DEVELOPER_OPTIONS_VISIBILITY, true)
                        }
                        shortPressCounter = 0
                    } else {
                        shortPressCounter++
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    lastDownTime = 0L
                }
            }
            // Returning false leaves each event to the toolbar's own handling.
            return false
        }
    }


}
