/*
 * Runs a screen that shows device search progress, a mic name editor and an animated status while
 * PermissionFragmentViewModel decides what is shown. The fragment subscribes to each view model
 * stream in onCreate and binds the views in onViewCreated. After that, each value the view model
 * emits is written straight onto a view, and user input (the next button, the finished mic name,
 * animation loops) goes back to the view model. Lottie loads are held in lottieDisposables, which
 * is cleared before each new load and in onStop, so only the most recent load can reach the
 * animation view. onResume asks the view model to re-check its start state whenever the screen
 * returns.
 */
package com.bridalio.remotemic.ui.view.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.LottieUtils
import com.bridalio.remotemic.common.utils.SimpleAnimatorListener
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.common.utils.observeNotNull
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.network.NetworkService
import com.bridalio.remotemic.ui.auxiliary.delegate.EditMicNameDelegate
import com.bridalio.remotemic.ui.auxiliary.delegate.PermissionsEditMicNameDelegate
import com.bridalio.remotemic.ui.viewmodel.fragmentvm.PermissionFragmentViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_permissions.view.*

import timber.log.Timber

class PermissionsFragment : BaseFragment() {

    /**
     * Assigned only in setupMicNameEditing, which initViews calls, so any access before
     * onViewCreated throws an uninitialized-property error.
     */
    private lateinit var editMicNameDelegate: EditMicNameDelegate

    /**
     * The lazy delegate delays the provider lookup until onCreate first touches it, when the
     * fragment is attached. The instance is scoped to this fragment, so it survives configuration
     * changes.
     */
    private val permViewModel: PermissionFragmentViewModel by lazy {
        ViewModelProviders.of(this).get(PermissionFragmentViewModel::class.java)
    }
    @Inject
    lateinit var lottieUtils: LottieUtils
    @Inject
    lateinit var analyticsController: AnalyticsController

    /**
     * Holds at most one Lottie load at a time, because the playAnimation observer clears it before
     * adding a new one.
     */
    val lottieDisposables = CompositeDisposable()

    /**
     * Injection runs in the constructor, so lottieUtils and analyticsController are set before any
     * lifecycle callback uses them.
     */
    init {
        MicApplication.component.inject(this)
    }

    override fun getLayoutRes() = R.layout.fragment_permissions

    private fun initViews() {
        val view = requireView()
        setupMicNameEditing()
        // Must follow setupMicNameEditing because it reads the same edit text from
        // ellipsizedEditTextContainer.
        permViewModel.setupValidationListenerToEditText(getEditMicName())

        view.nextAction.setOnClickListener {
            permViewModel.buttonAction(activity)
        }

        // The animation is set to repeat forever, so it never reaches a normal end; each repeat is
        // treated as the end of one cycle and reported to the view model.
        view.animationView.addAnimatorListener(object : SimpleAnimatorListener() {
            override fun onAnimationRepeat(animation: Animator) {
                permViewModel.animationEnd()
            }
        })

        correctWifiNetworkNamePosition()

        view.buttonAbout.setOnClickListener {
            addFragment(AboutFragment.newInstance(), R.id.fullScreenContainer)
        }
    }

    // Places the network name label below the measured mic name field.
    private fun correctWifiNetworkNamePosition() {
        val view = requireView()
        // UNSPECIFIED specs make the field report its natural height before the first layout
        // pass; without it measuredHeight would still be 0 here.
        getEditMicName().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val ellipsizedLayoutParam =
                view.ellipsizedEditTextContainer.layoutParams as ViewGroup.MarginLayoutParams
        val ellipsizedLayoutTopMargin = ellipsizedLayoutParam.topMargin

        val networkNameLayoutParams =
                view.wifiDetectedName.layoutParams as ViewGroup.MarginLayoutParams
        // For example, a 16 px container margin, a 48 px measured field and an 8 px dimension give
        // the label a 72 px top margin.
        networkNameLayoutParams.topMargin =
                ellipsizedLayoutTopMargin +
                        getEditMicName().measuredHeight +
                        context!!.resources.getDimensionPixelSize(R.dimen.wifi_network_name_label_top_margin)

        // The params are assigned back so that the view requests a new layout with the changed
        // margin.
        view.wifiDetectedName.layoutParams = networkNameLayoutParams
    }

    private fun getEditMicName() = requireView().ellipsizedEditTextContainer.editText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun setupMicNameEditing() {
        val view = requireView()
        // wifiDetectedName is the only extra view the delegate receives along with the container
        // and its icon.
        editMicNameDelegate = PermissionsEditMicNameDelegate(
                view.ellipsizedEditTextContainer,
                view.editTextIcon,
                listOf(
                        view.wifiDetectedName
                ))
        // The blur color comes from the same backgroundColor source that sets the main container
        // background in subscribeObservers.
        editMicNameDelegate.containerForBlur = view.mainViewsContainer
        editMicNameDelegate.blurColor = permViewModel.backgroundColor

        // The animation is paused while the user edits the name. It resumes when editing finishes,
        // and only then is the final name passed to the view model.
        editMicNameDelegate.editListener = object : EditMicNameDelegate.EditListener {
            override fun onStartMicNameEditing() {
                view.animationView.pauseAnimation()
            }

            override fun onFinishMicNameEditing(micName: String) {
                view.animationView.resumeAnimation()
                permViewModel.setupMicName(micName)
            }
        }
    }

    private fun subscribeObservers() {
        // A true startFinishAction starts the network service and sends the searching-screen
        // analytics event every time that value arrives; a false one stops the service. activity!!
        // throws if the fragment is detached.
        observeNotNull(permViewModel.networkServiceAction, owner = this) {
            val activity = activity!!
            if (it.startFinishAction) {
                NetworkService.startNetworkService(activity)
                analyticsController.send(AnalyticsEvent.MevoMicSearchingScreenViewed)
            }
            else
                NetworkService.stopNetworkService(activity)
        }
        observeNotNull(permViewModel.mevoAmount, owner = this) {
            val view = requireView()
            // A count of zero shows the searching texts. Any other count uses the plural resource,
            // so 3 selects the quantity string for 3 and formats 3 into it.
            if (it == 0) {
                view.infoTitle.text = getString(R.string.make_sure_title)
                view.mevoDetectedTitle.text =
                        getString(R.string.searching_mevos)
            }
            else {
                view.infoTitle.text = getString(R.string.connect_this_device_title)
                view.mevoDetectedTitle.text = String.format(
                        resources.getQuantityString(R.plurals.cameras, it), it)
            }
        }

        observeNotNull(permViewModel.playAnimation, owner = this) { jsonAnimationName ->
            val view = requireView()
            // The current animation is paused and the previous load is disposed, so a slower
            // earlier load cannot replace the newly requested composition.
            view.animationView.pauseAnimation()
            lottieDisposables.clear()
            lottieDisposables.add(
                    lottieUtils.load(jsonAnimationName)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                view.animationView.apply {
                                    repeatCount = ValueAnimator.INFINITE
                                    setComposition(it!!)
                                    playAnimation()
                                }
                            }, Timber::e))
        }

        observeNotNull(permViewModel.buttonTitle, owner = this) {
            val view = requireView()
            view.nextAction?.text = it
        }

        observeNotNull(permViewModel.backgroundColor, owner = this) {
            val view = requireView()
            view.mainViewsContainer.setBackgroundColor(it)
        }

        observeNotNull(permViewModel.buttonVisibility, owner = this) {
            val view = requireView()
            view.nextAction?.visibility = if (it) View.VISIBLE else View.INVISIBLE
        }

        observeNotNull(permViewModel.micName, owner = this) {
            val view = requireView()
            view.ellipsizedEditTextContainer.text = it
        }

        observeNotNull(permViewModel.permissionMessageVisibility, owner = this) {
            val view = requireView()
            val visibility = if (it) View.VISIBLE else View.INVISIBLE
            ViewUtils.setVisibility(visibility, view.permissionMessage)
        }

        observeNotNull(permViewModel.message, owner = this) {
            val view = requireView()
            view.permissionMessage?.text = it
        }

        observeNotNull(permViewModel.mevoDetectedTitlesVisibility, owner = this) {
            val view = requireView()
            val visibility = if (it) View.VISIBLE else View.INVISIBLE
            ViewUtils.setVisibility(visibility, view.mevoDetectedTitle)
        }

        // The value is destructured into a visibility flag and a name. The text is updated even
        // when the label is hidden, so it is already current when it becomes visible.
        observeNotNull(permViewModel.wifiNetworkName, owner = this) { (isVisible, networkName) ->
            val view = requireView()
            val networkNameVisibility =
                    if (isVisible) View.VISIBLE else View.INVISIBLE
            ViewUtils.setVisibility(
                    networkNameVisibility,
                    view.wifiDetectedName)
            view.wifiDetectedName.text =
                    String.format(getString(R.string.connected_with_ins), networkName)
        }

        observeNotNull(permViewModel.infoTitleVisibility, owner = this) {
            val view = requireView()
            val visibility = if (it) View.VISIBLE else View.INVISIBLE
            ViewUtils.setVisibility(visibility, view.infoTitle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before subscribeObservers, so the view model receives lifecycle events from
        // this fragment as well as being observed by it.
        lifecycle.addObserver(permViewModel)
        subscribeObservers()
    }

    override fun onResume() {
        super.onResume()
        // With no activity attached the start-state check is skipped and the screen keeps its last
        // shown state.
        activity?.let {
            permViewModel.checkStartState(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // A Lottie load still pending when the screen stops is disposed here. The animation is
        // loaded again only when playAnimation emits a new value.
        lottieDisposables.clear()
    }
}
