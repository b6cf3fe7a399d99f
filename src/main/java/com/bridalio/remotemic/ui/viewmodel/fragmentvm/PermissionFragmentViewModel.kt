/*
 * Drives the permission onboarding screen by moving it between a request stage, a denied stage and
 * a granted stage, each of which writes a full set of LiveData values for the view to observe.
 * checkStartState picks the first stage. buttonAction either opens the app's settings page or
 * requests permissions through permListener, whose callbacks choose the next stage. The init block
 * subscribes to NetworkService connectivity and count streams, and onCleared disposes them.
 * animNumber is shared by the stages, nextAnimation and animationEnd, so which animation plays
 * depends on the order the stages ran in.
 */
package com.bridalio.remotemic.ui.viewmodel.fragmentvm

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.provider.Settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.utils.castAndSet
import com.bridalio.remotemic.data.network.NetworkService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import timber.log.Timber

class PermissionFragmentViewModel : BaseViewModel(), LifecycleObserver {

    /**
     * Each field is a MutableLiveData exposed as read-only LiveData, and the class writes to it
     * only through castAndSet.
     */
    val micName: LiveData<String> = MutableLiveData()
    val playAnimation: LiveData<String> = MutableLiveData()
    val buttonTitle: LiveData<String> = MutableLiveData()
    val backgroundColor: LiveData<Int> = MutableLiveData()
    val buttonVisibility: LiveData<Boolean> = MutableLiveData()
    val message: LiveData<String> = MutableLiveData()
    val mevoDetectedTitlesVisibility: LiveData<Boolean> = MutableLiveData()
    val mevoAmount: LiveData<Int> = MutableLiveData()
    /**
     * The first value is true only when a real SSID is known; the second is the SSID without
     * quotes, or "" when it is unavailable.
     */
    val wifiNetworkName: LiveData<Pair<Boolean, String>> = MutableLiveData()
    val networkServiceAction: LiveData<ServiceAction> = MutableLiveData()
    val permissionMessageVisibility: LiveData<Boolean> = MutableLiveData()
    val infoTitleVisibility: LiveData<Boolean> = MutableLiveData()


    /**
     * The order matters: index 0 is the permission prompt, 1 the transition and 2 the connection
     * loop, and animationEnd reacts only at index 1.
     */
    private val animations = listOf(
        "onboard-mic-permissions.json",
        "onboard-mic-permissions-to-connection.json",
        "onboard-mic-connection.json"
    )

    /**
     * Index into animations. The denied stage resets it to 0 and nextAnimation advances it.
     */
    private var animNumber = 0
    /**
     * Makes permissionReceivedStage advance the animation only once per grant, even if it is
     * called again.
     */
    private var permissionGranted = false
    private val compositeDisposable = CompositeDisposable()

    init {
        val disposables = arrayOf(
            NetworkService.connectionAvailable
                .debounce(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    if (state) {
                        updateWiFiNetworkName()
                    } else {
                        wifiNetworkName.castAndSet(Pair(false, ""))
                    }
                }, Timber::e),
            NetworkService.mevoCountAvailable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mevoAmount.castAndSet(it)
                }, Timber::e)
        )
        compositeDisposable.addAll(*disposables)
    }

    private val permListener: MultiplePermissionsListener = object : MultiplePermissionsListener {
        override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>?,
            token: PermissionToken?
        ) {
            permissioDeniedStage()
        }

        // Both RECORD_AUDIO and READ_PHONE_STATE must appear among the granted responses; a null
        // list or a missing entry counts as denied.
        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            val permissionsToCheck: MutableList<String> = ArrayList()
            permissionsToCheck.add(Manifest.permission.RECORD_AUDIO)
            permissionsToCheck.add(Manifest.permission.READ_PHONE_STATE)

            val permissionsGranted = report.grantedPermissionResponses?.map { it.permissionName }
            if (permissionsGranted?.containsAll(permissionsToCheck) == true) {
                // Passing false lets the transition animation play, because the user has just
                // granted access.
                permissionReceivedStage(false)
            } else {
                permissioDeniedStage()
            }
        }
    }

    /**
     * From 0 with false it goes to 1 (the transition). With true it jumps straight to 2. At 2 it
     * stays at 2.
     */
    private fun nextAnimation(isWithoutTransitionAnim: Boolean): String {
        when {
            isWithoutTransitionAnim -> animNumber = animations.lastIndex
            animNumber < animations.lastIndex -> animNumber++
            else -> {
            }
        }
        return animations[animNumber]
    }

    /**
     * When the transition (index 1) ends, the connection animation at index 2 starts; other
     * indices are ignored.
     */
    fun animationEnd() {
        when (animNumber) {
            1 -> {
                playAnimation.castAndSet(nextAnimation(true))
            }
        }
    }

    /**
     * Stores the name first, then publishes it to NetworkService's subject so the network side
     * gets the new value.
     */
    fun appNameChanged(name: String) {
        repository.getMicSettingsStorage().setMicName(name)
        NetworkService.micNameBehaviourhSubject.onNext(name)
    }

    fun buttonAction(activity: Activity?) {
        activity?.let {
            when {
                // If the permissions were denied before, this opens the system details page for
                // this package instead of requesting again.
                permissionManager.wasRequiredPermissionsDeniedBefore(activity) -> {
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri: Uri = Uri.fromParts("package", activity.packageName, null)
                    intent.data = uri
                    activity.startActivity(intent)
                }
                else -> {
                    permissionManager.requestPermssions(activity, permListener)
                }
            }
        }
    }

    fun checkStartState(activity: Activity) {
        // Granted is checked first, so previously denied permissions that are now granted still
        // lead to the granted stage.
        when {
            permissionManager.isRequiredPermissionsGranted(app) -> {
                permissionReceivedStage(true)
            }
            permissionManager.wasRequiredPermissionsDeniedBefore(activity) -> {
                permissioDeniedStage()
            }
            else -> permissionRequestStage()
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun permissioDeniedStage() {

        permissionGranted = false

        message.castAndSet(app.getString(R.string.need_access_message))
        // The reset to 0 means a later grant plays the transition from index 1 again.
        animNumber = 0
        playAnimation.castAndSet(animations[animNumber])
        backgroundColor.castAndSet(app.getColor(R.color.perm_background_color_pink))
        buttonVisibility.castAndSet(true)
        mevoDetectedTitlesVisibility.castAndSet(false)
        buttonTitle.castAndSet(app.getString(R.string.go_to_settings_title))
        wifiNetworkName.castAndSet(Pair(false, ""))
        // The default ServiceAction carries (false, ""), so the network service is not started.
        networkServiceAction.castAndSet(ServiceAction())
        permissionMessageVisibility.castAndSet(false)
        permissionMessageVisibility.castAndSet(true)
        infoTitleVisibility.castAndSet(false)
    }

    /**
     * withoutTransition is true at startup when the permissions are already held, so the screen
     * skips straight to the connection animation.
     */
    fun permissionReceivedStage(withoutTransition: Boolean) {
        if (!permissionGranted) {
            permissionGranted = true
            playAnimation.castAndSet(nextAnimation(withoutTransition))
        }
        buttonTitle.castAndSet(app.getString(R.string.go_to_settings_title))
        backgroundColor.castAndSet(app.getColor(R.color.perm_background_color_blue))
        buttonVisibility.castAndSet(false)
        mevoDetectedTitlesVisibility.castAndSet(true)
        message.castAndSet(app.getString(R.string.connect_to_the_same_wifi_message))
        // Refreshes the SSID right away rather than waiting for the next connectivity event.
        updateWiFiNetworkName()
        networkServiceAction.castAndSet(
            ServiceAction(
                true,
                repository.getMicSettingsStorage().getMicName()
            )
        )
        permissionMessageVisibility.castAndSet(false)
        infoTitleVisibility.castAndSet(true)
    }

    private fun permissionRequestStage() {
        permissionGranted = false
        message.castAndSet(app.getString(R.string.need_access_message))
        // animNumber is not reset here, so whichever animation index is current replays.
        playAnimation.castAndSet(animations[animNumber])
        backgroundColor.castAndSet(app.getColor(R.color.perm_background_color_pink))
        mevoDetectedTitlesVisibility.castAndSet(false)
        wifiNetworkName.castAndSet(Pair(false, ""))
        permissionMessageVisibility.castAndSet(true)
        infoTitleVisibility.castAndSet(false)
    }

    /**
     * Nothing is written when WifiManager or connectionInfo is null, so the previous value stays.
     * Without coarse location it reports (false, ""). An ssid of "\"Home\"" becomes (true,
     * "Home"), and WifiSsidNONE becomes (false, "<unknown ssid>").
     */
    private fun updateWiFiNetworkName() {
        val wifiManager =
            app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        if (wifiManager != null) {
            when {
                wifiManager.isWifiEnabled -> {
                    val info = wifiManager.connectionInfo
                    if (info != null) {
                        val accessCoarseLocation: Boolean =
                            permissionManager.isAccessCoarseLocationPermissionGranted(app)
                        wifiNetworkName.castAndSet(
                            when {
                                accessCoarseLocation && wifiManager.isWifiEnabled -> {
                                    Pair(
                                        info.ssid != WifiSsidNONE,
                                        info.ssid.trim('\"')
                                    )
                                }
                                else -> {
                                    Pair(false, "")
                                }
                            }
                        )
                    }
                }
                else -> {
                    wifiNetworkName.castAndSet(Pair(false, ""))
                }
            }

        }
    }

    /**
     * The formatter combines the typed text with the stored name; the result is both shown and
     * stored through appNameChanged.
     */
    fun setupMicName(mName: String) {
        val newMicName = formatter.formatMicNameByApply(
            mName,
            repository.getMicSettingsStorage().getMicName()
        )
        micName.castAndSet(newMicName)
        appNameChanged(newMicName)
    }

    /**
     * Runs only if this object is registered as an observer of a lifecycle; it reloads the stored
     * name each time the lifecycle starts.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        val takeMicName = repository.getMicSettingsStorage().getMicName()
        micName.castAndSet(takeMicName)
    }

    companion object {
        const val WifiSsidNONE = "<unknown ssid>"
    }
}
