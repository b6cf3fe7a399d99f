/*
 * Shows developer options: a switch mirroring the stored developer options flag, a text field
 * bound to the allowed serial setting, and a fixed project name label. Any click on the switch
 * calls resetDevOptions and leaves the screen. Every edit to the field is written straight to
 * AppSettingsStorage.
 */
package com.bridalio.remotemic.ui.view.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.KeyboardUtils
import com.bridalio.remotemic.data.local.AppSettingsStorage

import javax.inject.Inject

class DevOptionsFragment : BaseFragment() {
    companion object {
          fun newInstance() = DevOptionsFragment()
    }

    init {
        MicApplication.component.inject(this)
    }

    @Inject
    lateinit var appStorage: AppSettingsStorage

    override fun getLayoutRes(): Int{

        return R.layout.fr_developer_options
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard from the serial field whenever the fragment pauses, such as when
        // the user leaves the screen while typing.
        KeyboardUtils.hideKeyboard(view!!.findViewById<EditText>(R.id.allowedMevoSerial))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ToolbarController(this).setBackgroundResource(R.color.rgb_26)
        activity?.setTitle(R.string.developer_options)

        val developerOptionsVisibility = appStorage.get(AppSettingsStorage.KEY_DEVELOPER_OPTIONS_VISIBILITY, Boolean::class)
        this.view!!.findViewById<SwitchCompat>(R.id.devOptionsSwitch).setChecked(developerOptionsVisibility)

        this.view!!.findViewById<SwitchCompat>(R.id.devOptionsSwitch).setOnClickListener {
            // Runs on every click, whatever state the switch moves to, and then goes back.
            appStorage.resetDevOptions()

            activity?.onBackPressed()
        }


        val allowedMevoSerial = appStorage.get(AppSettingsStorage.KEY_ALLOWED_MEVO_SERIAL, String::class)
        // The stored value is set before the watcher is attached, so loading it does not write it
        // back.
        this.view!!.findViewById<EditText>(R.id.allowedMevoSerial).setText(allowedMevoSerial)
        this.view!!.findViewById<EditText>(R.id.allowedMevoSerial).addTextChangedListener(
            object: TextWatcher {
                override fun afterTextChanged(editable: Editable?) {

                }

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    // Saves the whole current text, trimmed, on each change; for example, typing "
                    // AB1 " stores "AB1".
                    appStorage.put(AppSettingsStorage.KEY_ALLOWED_MEVO_SERIAL, sequence.toString().trim())
                }

            }
        )

        this.view!!.findViewById<TextView>(R.id.mixpanelProjectNameTextView).setText("SampleProject")
    }

}
