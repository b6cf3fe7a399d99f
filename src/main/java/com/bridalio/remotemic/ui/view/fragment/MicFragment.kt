/*
 * Runs the microphone screen. It shows the mic and camera names, the mute state, a growing
 * sound-level view and audio errors from MicFragmentViewModel, and it lets the user rename the
 * mic, open the audio sources dialog, and lock or unlock the screen. Observers registered in
 * onCreate pass the view model's LiveData into views. Lock events arrive as LockScreenAction
 * values, and handleLockAction turns them into slide animations or direct state changes. Those
 * handlers use unlockAnimation and screenWidth, which are set in onViewCreated. Observers owned by
 * the fragment receive values only once it is started, which comes after onViewCreated.
 */
package com.bridalio.remotemic.ui.view.fragment

import android.animation.Animator
import android.graphics.Point
import android.os.Bundle
import android.text.Html
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.EditText

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.SimpleAnimationListener
import com.bridalio.remotemic.common.utils.SimpleAnimatorListener
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.common.utils.observeNotNull
import com.bridalio.remotemic.common.utils.setVisibility
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.ui.auxiliary.animation.CircleAngleAnimation
import com.bridalio.remotemic.ui.auxiliary.delegate.EditMicNameDelegate
import com.bridalio.remotemic.ui.auxiliary.delegate.MicScreenEditMicNameDelegate
import com.bridalio.remotemic.ui.view.dialog.AudioSourcesDialogFragment
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.LockAction
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.LockScreenAction
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.LockedState
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.MicFragmentViewModel
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.UnlockAction
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.UnlockedAction
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.UnlockedState

import java.util.concurrent.TimeUnit
import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_mic.*

class MicFragment : BaseFragment() {
    companion object {
        /**
         * 2000 ms. This is how long the circle animation runs while the lock image is held down.
         */
        val ANIMATION_TIME = TimeUnit.SECONDS.toMillis(2)
    }

    // Filled by the inject call in init, so it is set before any lifecycle callback runs.
    @Inject
    lateinit var analyticsController: AnalyticsController
    // Kept in a field so that onPause can dismiss a dialog that is still showing.
    private var audioSourcesDialog: AudioSourcesDialogFragment? = null
    private lateinit var editMicNameDelegate: EditMicNameDelegate
    // Not the display width. It is the horizontal slide distance used by the lock animations: half
    // the display width, minus the window padding, minus half the button size.
    private var screenWidth = 0f
    private lateinit var unlockAnimation: CircleAngleAnimation
    private val micViewModel by lazy { ViewModelProviders.of(this)[MicFragmentViewModel::class.java] }

    override fun getLayoutRes(): Int
        = R.layout.fragment_mic

    init {
        // Injection runs at construction, before onCreate.
        MicApplication.component.inject(this)
    }

    // Places txtConnectedTo just below the name field. It measures editMicName with no size
    // limits, then sets the label's top margin to the container's top margin plus that measured
    // height plus the default label margin. For example, 16 + 56 + 8 gives 80 px.
    private fun correctConnectedToTextViewPosition() {
        editMicName.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val editTextTopMargin = (ellipsizedEditTextContainer.layoutParams as ViewGroup.MarginLayoutParams).topMargin

        val connectedToDefaultTopMargin = context!!.resources.getDimensionPixelSize(R.dimen.connected_to_label_top_margin)
        val connectedToLayoutParams = (txtConnectedTo.layoutParams as ViewGroup.MarginLayoutParams)
        connectedToLayoutParams.topMargin =
            editTextTopMargin + editMicName.measuredHeight + connectedToDefaultTopMargin
        txtConnectedTo.layoutParams = connectedToLayoutParams
    }

    // Builds a 100 ms horizontal slide. If the finish state is locked, the view moves from 0 out
    // to -delta, or to +delta when reversed. Otherwise it slides in from ±delta back to 0. With
    // delta 432 and isReverse true, the unlocked case runs from -432 to 0. fillAfter is false, so
    // the view returns to its own position afterwards.
    private fun createLockAnimationInstance(isReverse: Boolean, isFinishStateLocked: Boolean, delta: Float): TranslateAnimation {
        val start = if (isReverse) -delta else delta
        val animationInstance: TranslateAnimation =
            if (isFinishStateLocked) {
                val end = if (isReverse) delta else -delta
                TranslateAnimation(0f, end, 0f, 0f)
            } else {
                TranslateAnimation(start, 0f, 0f, 0f)
            }

        animationInstance.duration = 100
        animationInstance.fillAfter = false
        animationInstance.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationStart(animation: Animation?) {
                super.onAnimationStart(animation)
                // The locked layout is applied when the slide begins, not when it ends.
                if (isFinishStateLocked) {
                    setupLockedState()
                }
            }
        })
        return animationInstance
    }

    // Read from the container on every access, never cached.
    private val editMicName: EditText
        get() = ellipsizedEditTextContainer.editText

    // The two state values are applied directly with no animation. LockAction slides lockImage and
    // sourcesImage out in opposite directions and reports the lock. UnlockAction either starts the
    // timed circle animation or, when cancel is set, falls back to the locked state.
    private fun handleLockAction(lockScreenAction: LockScreenAction) {
        when {
            lockScreenAction == LockedState -> setupLockedState()
            lockScreenAction == UnlockedState -> setupUnlockedState()
            lockScreenAction == LockAction -> {
                lockImage.startAnimation(
                    createLockAnimationInstance(
                        isReverse = false,
                        isFinishStateLocked = true,
                        delta = screenWidth
                    )
                )
                sourcesImage.startAnimation(
                    createLockAnimationInstance(
                        isReverse = true,
                        isFinishStateLocked = true,
                        delta = screenWidth
                    )
                )
                analyticsController.send(AnalyticsEvent.MevoMicLockToggled(true))
            }
            lockScreenAction is UnlockedAction -> {
                setupUnlockedState()
                analyticsController.send(AnalyticsEvent.MevoMicLockToggled(false))
            }
            lockScreenAction is UnlockAction -> {
                if (lockScreenAction.cancel) {
                    // setupLockedState also cancels the circle animation, so releasing early stops
                    // the unlock.
                    setupLockedState()
                } else {
                    circle.startAnimation(unlockAnimation)
                }
            }
        }
    }

    private fun initViews() {
        setupMicNameEditing()
        micViewModel.setupValidationListenerToEditText(editMicName)
        btnMute.setOnClickListener { micViewModel.changeMuteState() }
        sourcesImage.setOnClickListener { v ->
            ViewUtils.delayClickHandling(v)
            audioSourcesDialog = AudioSourcesDialogFragment()
            // Uses fragmentManager!!, so this throws if the fragment is not attached.
            audioSourcesDialog?.let { it.show(fragmentManager!!) }
        }
        sourcesImage.visibility = View.GONE
        lockImage.setOnClickListener { micViewModel.lockAction() }
        // The listener always returns true and so consumes every event; this is what lets
        // ACTION_UP reach the listener after ACTION_DOWN. A press sends false and a release sends
        // true.
        imageLock?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // press starts unlocking, release finishes it, other events are ignored
                val action = when (event.action) {
                    MotionEvent.ACTION_DOWN -> false
                    MotionEvent.ACTION_UP -> true
                    else -> null
                }
                action?.let { micViewModel.unlockAction(it) }
                return true
            }
        })
        // Runs last, after the name editing and validation listeners are set up.
        correctConnectedToTextViewPosition()
    }

    // Shows the circle and resets any running unlock animation, then applies the locked layout.
    private fun setupLockedState() {
        ViewUtils.setVisibility(true, circle)
        unlockAnimation.cancel()
        imageLock.visibility = View.VISIBLE
        setupState(true)
    }

    private fun setupMicNameEditing() {
        val container = ellipsizedEditTextContainer
        val editIcon = editTextIcon
        val viewsForHide = listOf(txtConnectedTo, cameraName)
        val editKeyBoardListener = object : EditMicNameDelegate.EditListener {
            override fun onFinishMicNameEditing(micName: String) {
                micViewModel.setupMicName(micName)
            }
        }

        editMicNameDelegate = MicScreenEditMicNameDelegate(container, editIcon, viewsForHide)
        editMicNameDelegate.containerForBlur = mainViewsContainer
        // The blur colour is supplied as LiveData that already holds a semi-transparent black
        // value.
        editMicNameDelegate.blurColor = MutableLiveData<Int>().apply { value = context!!.getColor(R.color.black_color_semitransparent) }
        editMicNameDelegate.editListener = editKeyBoardListener
    }

    // btnMute is passed to both visibility calls, so its final visibility is whatever the second
    // call sets. While locked, the name container is locked and the edit icon is invisible but
    // still takes up its space.
    private fun setupState(isLocked: Boolean) {
        ViewUtils.setVisibility(isLocked, imageLock, unlockTv, btnMute)
        ViewUtils.setVisibility(!isLocked, lockImage, btnMute)
        ellipsizedEditTextContainer.setLocked(isLocked)
        editTextIcon.visibility = if (isLocked) View.INVISIBLE else View.VISIBLE
    }

    // Hides the circle, re-enables the name field, and slides lockImage in from -screenWidth to 0.
    private fun setupUnlockedState() {
        ViewUtils.setVisibility(false, circle)
        unlockAnimation.cancel()
        editMicName.isEnabled = true
        setupState(false)
        lockImage.startAnimation(createLockAnimationInstance(true, false, screenWidth))
    }

    private fun subscribeObservers() {
        micViewModel.micName.observeNotNull(this) {
            ellipsizedEditTextContainer.text = it
        }
        micViewModel.cameraName.observeNotNull(this) {
            cameraName.text = it
        }
        micViewModel.muteState.observeNotNull(this) {
            btnMute?.setImageResource(
                if (it) R.drawable.button_mevomic_muted else R.drawable.button_mevomic_mute
            )
            if (it) {
                muteMessage.visibility = View.VISIBLE
                soundLevelView.visibility = View.INVISIBLE
            } else {
                muteMessage.visibility = View.INVISIBLE
                soundLevelView.visibility = View.VISIBLE
            }
        }

        micViewModel.lockAction.observeNotNull(this) {
            handleLockAction(it)
        }

        // Shared across callbacks. It holds the scale of the running pulse, or 0 when no pulse is
        // running.
        var lastLevel = 0f
        micViewModel.soundLevel.observeNotNull(this) {
            // A level of 80 gives a scale of 3.
            val scale = 1 + it / 40
            // A new pulse starts only when the level is louder than the current one. Quieter
            // levels are dropped until that pulse ends or is cancelled and the end or cancel
            // listener resets lastLevel to 0.
            if (lastLevel < scale) {
                val animate = soundLevelView.animate()
                // Cancelling fires the previous listener's onAnimationCancel, which zeroes
                // lastLevel. The assignment after the block then stores the new scale.
                animate.cancel()
                animate.apply {
                    // animate() returns the same animator each time, so this replaces the previous
                    // listener.
                    soundLevelView.animate().setListener(object : SimpleAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            lastLevel = 0f
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            lastLevel = 0f
                        }
                    })
                    scaleX(scale).scaleY(scale)
                }
                lastLevel = scale.toFloat()
            }
        }

        micViewModel.audioErrorLiveData.observeNotNull(this) {
            // The error text is HTML and is parsed into styled text before it is shown.
            errorView.text = Html.fromHtml(getString(R.string.error_audio_failed))
            // Shows or hides errorView depending on the error flag.
            this@MicFragment.setVisibility(it, errorView)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the view model react to this fragment's lifecycle events.
        lifecycle.addObserver(micViewModel)
        // Runs once per fragment instance, so recreating the view does not register the observers
        // twice.
        subscribeObservers()
    }

    override fun onPause() {
        super.onPause()
        // Dismisses the sources dialog when the screen pauses.
        audioSourcesDialog?.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()

        unlockAnimation = CircleAngleAnimation(circle, 360)
        // The circle animation lasts ANIMATION_TIME.
        unlockAnimation.duration = ANIMATION_TIME

        val size = Point()
        // Display size in pixels; only the width is used.
        activity!!.windowManager.defaultDisplay.getSize(size)
        val padding = resources.getDimension(R.dimen.window_padding)
        val buttonSize = resources.getDimension(R.dimen.button_size2)
        // For example, 1080 px, 48 padding and 120 button size give 540 − 48 − 60 = 432.
        screenWidth = size.x / 2 - padding - buttonSize / 2
    }
}
