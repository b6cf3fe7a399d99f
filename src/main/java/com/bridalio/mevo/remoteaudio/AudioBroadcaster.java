/*
 * Feeds captured microphone audio into a native broadcaster and reports its sound level.
 * start(format) fills an AudioStreamDescription from the MediaFormat (PCM layout plus remote host,
 * local IP, ports, session id, tick rate and mute flag) and calls innerStart, which replaces the
 * native instance under the write lock of nativeInstanceLock, then starts level polling, registers
 * a wired-headset receiver and starts AudioCapture. Captured packets pass through captureTarget
 * into jniProcessRawAudio under the read lock. A headset plug change or a capture reinit request
 * runs restart(), which rebuilds the native instance and all three helpers from the stored
 * description and format.
 */
package com.bridalio.mevo.remoteaudio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaFormat;

import com.bridalio.ErrorHandler;
import com.bridalio.audio.AudioCapture;
import com.bridalio.audio.AudioStreamDescription;
import com.bridalio.jni.JniBaseObject;
import com.bridalio.mediasource.DataTarget;
import com.bridalio.mediasource.MediaSourcePacket;
import com.bridalio.remotemic.common.app.MicApplication;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import timber.log.Timber;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class AudioBroadcaster extends JniBaseObject {

    /**
     * Keys read from the MediaFormat passed to start(): addresses are strings, ports, session id
     * and tick rate are integers, and KEY_MUTED is an integer where 1 means muted.
     */
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_TICKS_PER_SECOND = "ticksPerSecond";
    public static final String KEY_PORT_AUDIO = "portAudio";
    public static final String KEY_PORT_SYNC = "portSync";
    public static final String KEY_REMOTE_ADDRESS = "remoteAddress";
    public static final String KEY_LOCAL_HOST = "localHost";
    public static final String KEY_MUTED = "muted";

    public static final boolean USE_NATIVE_AUDIO = true;
    public static final int DEFAULT_SELECTED_SOUND_SOURCE = -1;
    public static final int DEFAULT_FRAMES_PER_BUFFER = 960;
    // four-char code 'lpcm'
    private static final int PCM_FORMAT = 1819304813;

    /**
     * Sample width is fixed here, so start() always derives 16 / 8 = 2 bytes per channel.
     */
    private static final int BITS_PER_CHANNEL = 16;
    @Nullable
    private AudioCapture capture;
    public static final int REMOTE_AUDIO_CHANNEL_COUNT = 2;
    /**
     * Kept from start() so every restart of capture uses the same format.
     */
    @Nullable
    private MediaFormat format;
    private AudioStreamDescription streamDescription;
    private ErrorHandler<AudioBroadcaster> errorHandler;
    private Context context;
    @Nullable
    private BroadcastReceiver headsetStateReceiver = null;
    //Определяет наличие проводной гарнитуры
    private boolean isWiredHeadsetOn = false;
    /**
     * Handle of the level polling subscription; null while no poll is running.
     */
    private Disposable soundLevelDisposable;
    private Consumer<Float> listener;
    private AudioDeviceInfo preferredAudioDevice;
    /**
     * Handle of the bluetooth-preparation subscription that starts capture; disposing it on
     * release keeps a pending preparation from starting capture afterwards.
     */
    private Disposable audioCaptureDisposable;

    /**
     * Receives AudioCapture callbacks: packets go to native code, errors go to errorHandler, and a
     * reinit request rebuilds the whole pipeline through restart().
     */
    private DataTarget<AudioCapture> captureTarget = new DataTarget<AudioCapture>() {

        @Override
        public boolean isReady() {
            return isInitialized();
        }

        @Override
        public void handleError(AudioCapture sender, Object source, Exception ex) {
            Timber.e(ex,"AudioBroadcaster::captureTarget::handleError");
            errorHandler.handleError(AudioBroadcaster.this, source, ex);
        }

        @Override
        public void reinit(AudioCapture sender) {
            restart();
        }

        @Override
        public void stopProcess(AudioCapture sender) {
            Timber.d("Capturing Audio is stopped");
        }

        @Override
        public void prepare(AudioCapture sender, MediaFormat format) {
        }

        @Override
        public void processPacket(AudioCapture sender, MediaSourcePacket packet) {
            try {
                // Packets hold the read lock, so they exclude the nativeInstance swap done under
                // the write lock in innerStart; isInitialized is rechecked once the lock is held.
                nativeInstanceLock.readLock().lock();
                if (isInitialized()) {
                    // limit() is passed for both the limit and the capacity parameters.
                    jniProcessRawAudio(nativeInstance, packet.audio, packet.audio.limit(), packet.audio.limit(), packet.getTimestamp());
                }
            } finally {
                nativeInstanceLock.readLock().unlock();
            }
        }

    };

    public AudioBroadcaster(Context context, AudioDeviceInfo preferredAudioDevice, ErrorHandler<AudioBroadcaster> errorHandler, Consumer<Float> listener) {
        this.context = context;
        this.preferredAudioDevice = preferredAudioDevice;
        this.listener = listener;
        this.errorHandler = errorHandler;
    }

    static {
        System.loadLibrary("native-lib");
    }
    private native long jniConstructor(AudioStreamDescription streamDescription);
    private native void jniProcessRawAudio(long audioBroadcaster, ByteBuffer packetAudio, int limit, int capacity, long packetTimestamp);
    private native double getSoundLevel(long audioBroadcaster);
    private native void jniMute(long audioBroadcaster);
    private native void jniUnmute(long audioBroadcaster);
    private native void jniRestart(long audioBroadcaster);
    private static native int getAudioApiOpenSles();
    private static native int getAudioApiUnspecified();
    @Override
    protected native void nativeDestroyInstance(long audioBroadcaster);

    public static final int AUDIO_API_UNSPECIFIED = getAudioApiUnspecified();
    public static final int AUDIO_API_OPEN_SL_ES = getAudioApiOpenSles();

    private void disposeCapturingAudio() {
        if (audioCaptureDisposable != null) {
            audioCaptureDisposable.dispose();
            audioCaptureDisposable = null;
        }
    }

    /**
     * Does nothing until start() has set streamDescription. release() tears down the previous
     * receiver, level poll and capture, and the native instance is rebuilt under the write lock so
     * no processPacket call runs during the swap.
     */
    private void innerStart() {
        if (streamDescription == null) {
            return;
        }
        nativeInstanceLock.writeLock().lock();
        release();
        nativeInstance = jniConstructor(streamDescription);
        nativeInstanceLock.writeLock().unlock();
        // sound level listener
        startSoundLevelListener();
        // wired headset handler
        registerHeadsetStateReceiver();
        // capturing
        startCapturingAudio();
    }

    /**
     * Each plug state change restarts the pipeline; restart() unregisters this receiver via
     * release() and registers a fresh one.
     */
    private void registerHeadsetStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        headsetStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "state" extra counts as unplugged. Comparing with isWiredHeadsetOn
                // skips broadcasts that repeat the known state, such as the sticky broadcast
                // Android delivers on registration.
                boolean connected = (intent.getIntExtra("state", 0) == 1);
                Timber.d("Headset is" + (connected ? "plugged" : "unplugged"));
                if (isWiredHeadsetOn != connected) {
                    isWiredHeadsetOn = connected;
                    restart();
                }
            }
        };
        context.registerReceiver(headsetStateReceiver, filter);
    }

    /**
     * A new AudioCapture is created on every start; a null preferredAudioDevice is passed through
     * and only logged as default.
     */
    private void startCapturingAudio() {
        capture = new AudioCapture();
        capture.setTarget(captureTarget);
        if (null != preferredAudioDevice) {
            Timber.d("capture.setDeviceInfo Id : %s", preferredAudioDevice.getType());
        }
        else {
            Timber.d("capture.setDeviceInfo Id : " + " default");
        }
        capture.setDeviceInfo(preferredAudioDevice);

        // Enable bluetooth recording if needed, then start capturing
        audioCaptureDisposable =
                capture.prepareBluetoothRecording(MicApplication.instance)
                        .timeout(5, TimeUnit.SECONDS)
                        .subscribe((o, err) -> {
                            // Capture starts whether preparation succeeded, returned false, failed
                            // or hit the 5-second timeout; on error o is null, so this log line is
                            // skipped.
                            if (Boolean.FALSE.equals(o)) {
                                Timber.d("AudioBroadcaster::start Can't enable bluetooth");
                            }
                            capture.startProcess(format);
                });
    }

    private void unregisterHeadsetStateReceiver() {
        if (headsetStateReceiver != null) {
            context.unregisterReceiver(headsetStateReceiver);
            headsetStateReceiver = null;
        }
    }

    /**
     * Needs start() first, since streamDescription is created there. Storing the flag in
     * streamDescription makes a later restart build the native instance with the current mute
     * state.
     */
    public void mute(boolean mute) {
        Timber.d("AudioBroadcaster::mute = " + mute);
        if (mute) {
            stopSoundLevelListener();
            safeNativeCall(() -> jniMute(nativeInstance));
        } else {
            startSoundLevelListener();
            safeNativeCall(() -> jniUnmute(nativeInstance));
        }
        streamDescription.setMuted(mute);
    }

    public void onFail(Exception ex) {
        Timber.e(ex, "AudioBroadcaster::onFail");
        errorHandler.handleError(this, this, ex);
    }

    /**
     * Each teardown step checks for null first, so with nothing started this reaches only
     * super.release().
     */
    @Override
    public void release() {
        Timber.d("AudioBroadcaster::release");
        unregisterHeadsetStateReceiver();
        // sound level
        stopSoundLevelListener();
        // capturing
        disposeCapturingAudio();
        if (capture != null) {
            capture.stopProcess();
        }
        super.release();
    }

    /**
     * Before start() this only stops level polling, because innerStart returns early without a
     * stream description.
     */
    public void restart() {
        Timber.d("AudioBroadcaster::restart");
        stopSoundLevelListener();
        innerStart();
    }

    public void start(MediaFormat format) {
        int framesPerBuffer = format.getInteger(AudioCapture.KEY_FRAMES_PER_BUFFER);
        Timber.d("AudioBroadcaster::start: framesPerBuffer=" + framesPerBuffer);
        this.format = format;
        streamDescription = new AudioStreamDescription();
        streamDescription.setFramesPerBuffer(framesPerBuffer);
        streamDescription.setBitsPerChannel(BITS_PER_CHANNEL);
        streamDescription.setChannelsPerFrame(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        // With 2 channels, bytesPerFrame = 16 / 8 * 2 = 4, and with 960 frames per buffer
        // bytesPerPacket below is 4 * 960 = 3840.
        streamDescription.setBytesPerFrame(
                (streamDescription.getBitsPerChannel() / 8)
                * streamDescription.getChannelsPerFrame()
        );
        streamDescription.setSampleRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        streamDescription.setFormatId(PCM_FORMAT);
        streamDescription.setBytesPerPacket(streamDescription.getBytesPerFrame() * streamDescription.getFramesPerBuffer());
        // signed integer | packed
        streamDescription.setFormatFlags(12);
        streamDescription.setHost(format.getString(KEY_REMOTE_ADDRESS));
        streamDescription.setLocalIp(format.getString(KEY_LOCAL_HOST));
        streamDescription.setPort(format.getInteger(KEY_PORT_AUDIO));
        streamDescription.setPortSync(format.getInteger(KEY_PORT_SYNC));
        streamDescription.setSessionId(format.getInteger(KEY_SESSION_ID));
        streamDescription.setTicksPerSecond(format.getInteger(KEY_TICKS_PER_SECOND));
        // Integer division: 90000 ticks per second at 48000 Hz gives ticksPerSample 1, the
        // remainder dropped.
        streamDescription.setTicksPerSample(streamDescription.getTicksPerSecond() / (int) streamDescription.getSampleRate());
        streamDescription.setMuted(format.getInteger(KEY_MUTED) == 1);
        // Reached only when the channel count is 0, since bits per channel is fixed at 16.
        if (streamDescription.getBytesPerFrame() == 0)
            throw new IllegalArgumentException("AudioStreamDescription::bytesPerFrame not set");
        // Seeded from AudioManager so the receiver restarts only when the plug state actually
        // differs from this.
        isWiredHeadsetOn = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).isWiredHeadsetOn();
        innerStart();
    }

    public void startSoundLevelListener() {
        Timber.d("AudioBroadcaster::startSoundLevelListener");
        // если кратковременно включить/выключить микрофон, без такой проверки получим двойной лстенер
        stopSoundLevelListener();
        int soundLevelInterval = 20;
        Timber.d("AudioBroadcaster::startSoundLevelListener: soundLevelInterval=" + soundLevelInterval + "ms");
        // The first tick fires immediately, then one every 20 ms. Sampling runs on the computation
        // scheduler and values are delivered on the main thread. Errors go to Timber::e.
        soundLevelDisposable = Observable.interval(0, soundLevelInterval, TimeUnit.MILLISECONDS)
                .map(i -> {
                    Double loudness = safeNativeCall(() -> getSoundLevel(nativeInstance));
                    if (loudness == null || Double.isNaN(loudness)) return -1f;
                    // The value is -1440 / loudness capped at 100: -28.8 gives 50, -14.4 gives
                    // 100, -7.2 gives 200 which is capped; positive readings become negative and,
                    // like the -1 for a missing or NaN reading, are dropped by the filter.
                    Double result = -1.0 / loudness * 1440.0f;
                    return (result > 100 ? Double.valueOf(100) : result).floatValue();
                })
                .filter(value -> value >= 0)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener, Timber::e);
    }

    /**
     * Disposing stops the interval, so no further values reach listener.
     */
    public void stopSoundLevelListener() {
        Timber.d("AudioBroadcaster::stopSoundLevelListener");
        if (soundLevelDisposable != null) {
            soundLevelDisposable.dispose();
            soundLevelDisposable = null;
        }
    }
}
