/*
 * Runs a started Android service that hosts an HTTP server for remote audio sessions, advertises
 * it through DnsController and streams captured audio to the requesting device with an
 * AudioBroadcaster. An ACTION_START intent runs startWork once, which sets up the Rx
 * subscriptions, connectivity tracking, the server and the DNS record. Session actions from the
 * server, combined with restart pulses, then start, restart or stop the broadcaster on the main
 * thread. Shared state lives in companion-object subjects: other code pushes mute reasons, mic
 * names and restart requests in, and reads session, mute, level and error state out. Foreground
 * mode is entered only while a session exists, and onDestroy releases the lock, receivers, server,
 * DNS registration and subscriptions.
 */
package com.bridalio.remotemic.data.network

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.Network
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder

import androidx.lifecycle.MutableLiveData

import com.bridalio.ErrorHandler
import com.bridalio.audio.AudioCapture
import com.bridalio.connection.ConnectionUtils
import com.bridalio.connection.WifiNetworkController
import com.bridalio.mevo.remoteaudio.AudioBroadcaster
import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.app.CURRENT_PROTOCOL_VERSION
import com.bridalio.remotemic.common.app.MicApplication
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.customtypes.AudioSessionAction
import com.bridalio.remotemic.data.customtypes.MuteReason
import com.bridalio.remotemic.data.customtypes.RestartAudioSession
import com.bridalio.remotemic.data.customtypes.StartAudioSession
import com.bridalio.remotemic.data.customtypes.StopAudioSession
import com.bridalio.remotemic.data.network.bonjour.DnsController
import com.bridalio.remotemic.data.network.bonjour.ServiceTxtRecord
import com.bridalio.remotemic.data.network.server.HttpServer
import com.bridalio.remotemic.data.network.server.helper.NotificationHelper
import com.bridalio.remotemic.data.network.util.MuteHelper
import com.bridalio.remotemic.domain.Repository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class NetworkService : Service() {
    @Inject
    lateinit var analyticsController: AnalyticsController

    @Inject
    lateinit var jmdnsController: DnsController

    @Inject
    lateinit var notificationHelper: NotificationHelper

    @Inject
    lateinit var deviceInfoUtils: DeviceInfoUtils

    @Inject
    lateinit var connectionUtils: ConnectionUtils

    @Inject
    lateinit var repository: Repository

    @Inject
    lateinit var muteHelper: MuteHelper

    /**
     * Holds every subscription made by collectDisposables and subscribeOnAudioSession. onDestroy
     * clears it, so the static subjects no longer drive this instance.
     */
    private val compositeDisposable = CompositeDisposable()

    private var wifiReceiver: BroadcastReceiver? = null
    private var defaultNetworkCallback: ConnectivityManager.NetworkCallback? = null

    private lateinit var multicastLock: WifiManager.MulticastLock

    private var httpServer: HttpServer? = null
    private var audioBroadcaster: AudioBroadcaster? = null
    /**
     * Handed to the HTTP server in startWork; it forwards the server's busy flag to the DNS
     * record.
     */
    private var serverAction: ((Boolean) -> Unit)? = null
    private var audioSessionAction: AudioSessionAction? = null
    /**
     * isServiceStarted lets startWork run only once per started period. isServiceForeground
     * decides whether session changes also update the notification.
     */
    private val isServiceStarted = AtomicBoolean()
    private val isServiceForeground = AtomicBoolean()

    /**
     * A session counts as active while a broadcaster object exists. stopAudioSession is the only
     * path that sets it back to null.
     */
    private val isAudioSessionActive get() = audioBroadcaster != null

    init {
        // Injection runs in the instance initializer, before onCreate, so every lateinit
        // dependency is set before any lifecycle callback uses it.
        MicApplication.component.inject(this)
    }

    private fun collectDisposables() {
        compositeDisposable.addAll(
                muteAudio
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // The reason goes to muteHelper first and isAudioMuted is read
                            // afterwards. The broadcaster, the DNS record and audioMuted therefore
                            // all get the resulting state, not the raw reason.
                            muteHelper.handle(it)
                            val isMuted = muteHelper.isAudioMuted
                            audioBroadcaster?.mute(isMuted)
                            jmdnsController.updateMute(isMuted)
                            audioMuted.onNext(isMuted)
                        }, { Timber.e(it) }),

                micNameBehaviourhSubject
                        .debounce(debounceTime, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            // Names are debounced for debounceTime seconds, so typing three
                            // characters quickly yields one DNS update and one analytics event for
                            // the final value instead of three.
                            Timber.e("updateMicName: $it")
                            analyticsController.send(AnalyticsEvent.MevoMicNameChanged)
                            jmdnsController.updateMicName(it)
                        }, { Timber.e(it) }),

                connectionAvailable
                        .observeOn(AndroidSchedulers.mainThread())
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .subscribe({
                            // Flips are debounced by 500 ms, so a false followed quickly by true
                            // only registers once, with the address list read at that moment.
                            if (it) {
                                jmdnsController.register(connectionUtils.getAllIpAddresses())
                            } else {
                                jmdnsController.unregister()
                            }
                        }, { Timber.e(it) })
        )
    }

    private fun handleStopAction() {
        // Both flags are reset, so a later ACTION_START passes the isServiceStarted check again.
        stopForeground(true)
        stopSelf()
        isServiceStarted.set(false)
        isServiceForeground.set(false)
    }

    private fun initWifiMulticastLock() {
        (applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).run {
            createMulticastLock(TAG).apply {
                // Acquired once in onCreate and released once in onDestroy, so the reference count
                // goes back down when the service goes away.
                setReferenceCounted(true)
                acquire()
                multicastLock = this
            }
        }
    }

    private fun setupFormat(action: AudioSessionAction): MediaFormat {
        // The action must carry a request; the !! throws if it has none.
        val audioSessionRequest = action.audioSessionRequest!!

        return MediaFormat().apply {
            setInteger(AudioCapture.KEY_FRAMES_PER_BUFFER, AudioBroadcaster.DEFAULT_FRAMES_PER_BUFFER)
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, AudioBroadcaster.REMOTE_AUDIO_CHANNEL_COUNT)
            // Sample rate is ticksPerSecond divided by ticksPerSample, converted to Int; e.g.
            // 96000 ticks per second at 2 ticks per sample gives 48000.
            setInteger(MediaFormat.KEY_SAMPLE_RATE, (audioSessionRequest.ticksPerSecond / audioSessionRequest.ticksPerSample).toInt())
            setInteger(AudioBroadcaster.KEY_SESSION_ID, audioSessionRequest.sessionId.toInt())
            setInteger(AudioBroadcaster.KEY_TICKS_PER_SECOND, audioSessionRequest.ticksPerSecond.toInt())
            setInteger(AudioBroadcaster.KEY_PORT_SYNC, audioSessionRequest.portSync)
            setInteger(AudioBroadcaster.KEY_PORT_AUDIO, audioSessionRequest.portAudio)
            setString(AudioBroadcaster.KEY_LOCAL_HOST, audioSessionRequest.localHost)
            setString(AudioBroadcaster.KEY_REMOTE_ADDRESS, audioSessionRequest.connectedMevoIpAddress)
            // The current mute state goes into the format as 1 or 0, so a new or restarted
            // broadcaster begins in the mic's current mute state.
            setInteger(AudioBroadcaster.KEY_MUTED, when (muteHelper.isAudioMuted) {
                true -> 1
                false -> 0
            })
        }
    }

    private fun startAudioBroadcaster(audioSessionAction: AudioSessionAction) {
        // The previous broadcaster, if any, is released before its reference is overwritten.
        // Otherwise a restart would drop the only reference to it without releasing it.
        audioBroadcaster?.release()
        this.audioSessionAction = audioSessionAction

        val selectAudioSourceId = repository.getMicSettingsStorage().getSelectedSoundSourceId()
        val setupFormat = setupFormat(audioSessionAction)
        // The stored source id is looked up in the getAudioSources result on every start, so a
        // changed selection takes effect on the next restart.
        val audioDeviceInfo = deviceInfoUtils.getAudioSources()[selectAudioSourceId]

        Timber.e("Starting AudioBroadcaster. SourceId=$selectAudioSourceId")
        audioBroadcaster = AudioBroadcaster(baseContext, audioDeviceInfo, object : ErrorHandler<AudioBroadcaster> {
            // A capture error notifies the server and raises audioErrorSubject. The sound-level
            // callback lowers it again, so the flag stays true only until the next level arrives.
            override fun handleError(audioBroadcaster: AudioBroadcaster, obj: Any?, e: Exception) {
                Timber.e(e)
                httpServer?.onCapturingAudioFailed()
                audioErrorSubject.onNext(true)
            }
        }, { soundLevel ->
            audioSoundLevel.value = soundLevel
            audioErrorSubject.onNext(false)
        })

        // A failed start goes to the error handler like a capture error. audioBroadcaster stays
        // non-null, so isAudioSessionActive still reads true.
        try {
            audioBroadcaster?.start(setupFormat)
        } catch (e: Exception) {
            audioBroadcaster?.onFail(e)
        }
    }

    private fun startTrackingConnectionState() {
        // Both supplicant and network-state broadcasts re-read the active network and push the
        // current Wi-Fi network to WifiNetworkController.
        val intentFilter = IntentFilter().apply {
            addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }

        wifiReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                setupConnectionState(context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                updateDefaultNetwork()
            }
        }

        registerReceiver(wifiReceiver, intentFilter)

        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).run {
            // The default-network callback is registered only on API 24 and above. Below that, the
            // Wi-Fi broadcasts alone drive connectionAvailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        // A metered default network is reported as available at once. Otherwise
                        // availability is derived from the active network, the same way the
                        // broadcast path does it.
                        if (isActiveNetworkMetered) {
                            connectionAvailable.onNext(true)
                        } else {
                            setupConnectionState(this@run)
                        }
                    }

                    override fun onUnavailable() {
                        super.onUnavailable()
                        connectionAvailable.onNext(false)
                    }

                    // A default network that goes is reported lost, never unavailable.
                    override fun onLost(network: Network) {
                        super.onLost(network)
                        connectionAvailable.onNext(false)
                    }
                }.also { defaultNetworkCallback = it })
            }
        }
    }

    private fun startWork() {
        // Set first because startServer below receives it through !!.
        serverAction = {
            Timber.e("busy: state=$it")
            jmdnsController.updateBusyState(it)
        }

        collectDisposables()
        startTrackingConnectionState()
        // Seeds the static subject with false, which also replaces any value left over from an
        // earlier service instance.
        audioSessionActive.onNext(false)

        httpServer = HttpServer().apply {
            val audioSessionObservable = startServer(serverAction!!)
            subscribeOnAudioSession(audioSessionObservable)

            val micId = deviceInfoUtils.micId
            val micName = repository.getMicSettingsStorage().getMicName()
            val isMuted = repository.getMicSettingsStorage().isMuted()

            // The record starts as not busy and carries the stored name and mute flag. The service
            // name is the prefix followed by the mic id. listeningPort comes from the HttpServer
            // receiver, so the record points at this server's port.
            ServiceTxtRecord(busy = false, micId, micName, CURRENT_PROTOCOL_VERSION, isMuted).let {
                val serviceName = "$SERVICE_NAME_PREFIX${it.micId}"
                jmdnsController.init(serviceName, it, listeningPort)
            }
        }
    }

    private fun stopAudioSession() {
        Timber.e("Stopping AudioBroadcaster.")
        // With no session, every ?. call here does nothing, which is why onDestroy can call this
        // unconditionally.
        audioSessionActive.onNext(false)
        connectedCameraName.onNext("")
        audioBroadcaster?.stopSoundLevelListener()
        audioBroadcaster?.release()
        audioBroadcaster = null
        audioSessionAction = null
    }

    private fun subscribeOnAudioSession(observable: Observable<AudioSessionAction>) {
        // combineLatest re-emits the latest session action each time restartAudioBroadcaster
        // fires, and startWith(Unit) lets the first action through before any restart. For
        // example, a Start followed by a pulse replays Start, which rebuilds the broadcaster with
        // the current source and mute state. A pulse after a Stop replays the Stop.
        compositeDisposable.add(Observable
                .combineLatest(observable, restartAudioBroadcaster.startWith(Unit), BiFunction { audioSession: AudioSessionAction, t2: Unit -> audioSession })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    when (it) {
                        is StartAudioSession, is RestartAudioSession -> {
                            // The camera name and the active flag are published before
                            // startAudioBroadcaster. Observers therefore see the session as active
                            // even if the broadcaster then fails to start.
                            val clientName = it.audioSessionRequest?.clientName ?: ""
                            connectedCameraName.onNext(clientName)

                            audioSessionActive.onNext(true)
                            startAudioBroadcaster(it)
                            // Mute state is sent again after the start, so the DNS record and
                            // audioMuted match the muted flag the broadcaster was built with.
                            jmdnsController.updateMute(muteHelper.isAudioMuted)
                            audioMuted.onNext(muteHelper.isAudioMuted)

                            // While in the foreground, the notification is replaced with one
                            // naming the connected client, or the string resource when there is no
                            // name.
                            if (isServiceForeground.get()) {
                                val deviceName = it.audioSessionRequest?.clientName ?: getString(R.string.mevo)
                                notificationHelper.showConnectedNotification(deviceName)
                            }
                        }
                        is StopAudioSession -> {
                            stopAudioSession()

                            if (isServiceForeground.get()) {
                                notificationHelper.showDisconnectedNotification()

                                if (it.byTimeout) {
                                    Timber.e("AudioSession was stopped by timeout in Foreground service")
                                } else {
                                    Timber.e("Mevo disconnected itself in Foreground service")
                                }
                            }
                        }
                        else -> Timber.w("Unknown audioSession type $it")
                    }
                }, {
                    Timber.e(it)
                }))
    }

    /**
     * Unlike handleStopAction, this leaves isServiceStarted set, so the service keeps running in
     * the background.
     */
    private fun stopForeground() {
        stopForeground(true)
        isServiceForeground.set(false)
    }

    private fun updateDefaultNetwork() {
        // With no Wi-Fi network nothing is pushed.
        val currentNetwork: Network? = connectionUtils.getWifiNetwork()

        currentNetwork?.let {
            WifiNetworkController.setWifiNetworkInfo(it.networkHandle, connectionUtils.getWifiNetworkIndex(), Build.VERSION.SDK_INT)
        }
    }

    /**
     * Emits true only when there is an active network whose capabilities can be read. The return
     * inside the outer run exits this method, so an active network with null capabilities emits
     * nothing at all. No active network emits false.
     */
    fun setupConnectionState(connectivityManager: ConnectivityManager) {
        connectivityManager.activeNetwork?.run {
            connectivityManager.getNetworkCapabilities(this)?.run {
                connectionAvailable.onNext(true)
            }
            return
        }

        connectionAvailable.onNext(false)
    }

    override fun onCreate() {
        super.onCreate()
        Timber.e("onCreate: $this")
        // Only the lock is taken here; networking waits for ACTION_START.
        initWifiMulticastLock()
    }

    override fun onDestroy() {
        Timber.e("onDestroy: $this")
        multicastLock.release()
        stopAudioSession()
        // The receiver, network callback and server are released only when set, so teardown also
        // works when startWork never ran.
        wifiReceiver?.let { unregisterReceiver(it) }
        defaultNetworkCallback?.let { (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it) }
        httpServer?.stopServer()
        jmdnsController.unregister()
        jmdnsController.clear()
        compositeDisposable.clear()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent gives a null action and matches no branch. START_NOT_STICKY means the
        // system does not recreate the service with a null intent after killing it.
        val action = intent?.action

        when (action) {
            ACTION_START -> {
                // Repeated starts are ignored, so no second server or duplicate subscriptions are
                // created.
                if (!isServiceStarted.get()) {
                    Timber.e("onStartCommand: ACTION_START")
                    isServiceStarted.set(true)
                    startWork()
                }
            }

            ACTION_STOP -> {
                Timber.e("onStartCommand: ACTION_STOP")
                if (isServiceStarted.get()) {
                    handleStopAction()
                } else Timber.e("Service is not started")
            }

            ACTION_STOP_FROM_NOTIFICATION -> {
                // Handled exactly like ACTION_STOP; only the log line differs.
                Timber.e("onStartCommand: ACTION_STOP_FROM_NOTIFICATION")
                if (isServiceStarted.get()) {
                    handleStopAction()
                } else Timber.e("Service is not started")
            }

            ACTION_START_FOREGROUND -> {
                // Foreground is entered only with a running session. Without one, the whole
                // service stops instead of staying in the background.
                if (isServiceStarted.get() && isAudioSessionActive) {
                    Timber.e("start Foreground")
                    val deviceName = audioSessionAction?.audioSessionRequest?.clientName
                            ?: getString(R.string.mevo)
                    startForeground(NotificationHelper.NOTIFICATION_FOREGROUND, notificationHelper.getConnectedNotification(deviceName))

                    // Level updates pause while in the foreground. ACTION_STOP_FOREGROUND starts
                    // them again if a session is still active.
                    audioBroadcaster?.stopSoundLevelListener()
                    isServiceForeground.set(true)
                } else {
                    Timber.e("No active AudioSession. Stop Service")
                    handleStopAction()
                }
            }
            ACTION_STOP_FOREGROUND -> {
                if (isServiceStarted.get()) {
                    Timber.e("stop Foreground")

                    stopForeground()

                    if (isAudioSessionActive) {
                        audioBroadcaster?.startSoundLevelListener()
                    }
                }
            }
        }

        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val IPV6_ONLY: Boolean = false
        /**
         * Debounce window for mic name changes, in seconds.
         */
        private const val debounceTime = 3L
        private val TAG = NetworkService::class.java.simpleName
        /**
         * Action strings include the class's simple name and are matched by equality in
         * onStartCommand.
         */
        private val ACTION_START = "com.mevo.mevomic.$TAG.Start"
        private val ACTION_STOP = "com.mevo.mevomic.$TAG.Stop"
        private val ACTION_STOP_FROM_NOTIFICATION = "com.mevo.mevomic.$TAG.StopFromNotification"
        private val ACTION_START_FOREGROUND = "com.mevo.mevomic.$TAG.StartForeground"
        private val ACTION_STOP_FOREGROUND = "com.mevo.mevomic.$TAG.StopForeground"
        private var SERVICE_NAME_PREFIX = "MevoMic-"

        /**
         * Companion subjects outlive any single service instance. The BehaviorSubjects replay
         * their last value to new subscribers. The PublishSubjects deliver only later events, so a
         * mute reason or restart sent before startWork subscribes is not seen.
         */
        var audioSessionActive = BehaviorSubject.create<Boolean>()
                private set

        var connectedCameraName = BehaviorSubject.create<String>()
                private set
        val audioSoundLevel = MutableLiveData<Float>()
        val muteAudio: PublishSubject<MuteReason> = PublishSubject.create()
        val audioMuted = BehaviorSubject.create<Boolean>()
        val restartAudioBroadcaster: PublishSubject<Unit> = PublishSubject.create()
        val connectionAvailable = BehaviorSubject.create<Boolean>()
        val mevoCountAvailable = BehaviorSubject.create<Int>()
        val micNameBehaviourhSubject = BehaviorSubject.create<String>()
        val audioErrorSubject = BehaviorSubject.create<Boolean>()

        /**
         * Each public helper sends an intent through startService. The service then dispatches on
         * its action in onStartCommand.
         */
        private fun startAction(context: Context, action: String) {
            val intent = Intent(context, NetworkService::class.java)
            intent.action = action
            context.startService(intent)
        }

        /**
         * Returns the intent without sending it; when delivered, it triggers the
         * ACTION_STOP_FROM_NOTIFICATION branch.
         */
        fun createStopIntentForNotification(context: Context): Intent {
            val stopServiceIntent = Intent(context, NetworkService::class.java)
            stopServiceIntent.action = ACTION_STOP_FROM_NOTIFICATION
            return stopServiceIntent
        }

        fun startNetworkService(context: Context) {
            startAction(context, ACTION_START)
        }

        fun startNetworkServiceForeground(context: Context) {
            startAction(context, ACTION_START_FOREGROUND)
        }

        fun stopNetworkService(context: Context) {
            startAction(context, ACTION_STOP)
        }

        fun stopNetworkServiceForeground(context: Context) {
            startAction(context, ACTION_STOP_FOREGROUND)
        }
    }
}
