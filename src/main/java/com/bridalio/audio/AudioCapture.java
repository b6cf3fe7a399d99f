/*
 * Records 16-bit PCM from the default audio source on its own thread and hands each fixed-size
 * chunk to a DataTarget as a timestamped packet. A caller sets the target and an optional input
 * device, may first subscribe to prepareBluetoothRecording so a Bluetooth SCO link is up, then
 * calls startProcess, which launches run. run builds an AudioRecord from the format and loops on
 * blocking reads until stopProcess interrupts it or a read fails, then stops the recorder and
 * notifies the target. Failures reach the target through handleError instead of being thrown.
 */
package com.bridalio.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.bridalio.LogAndCrash;
import com.bridalio.mediasource.DataTarget;
import com.bridalio.mediasource.MediaSourcePacket;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class AudioCapture extends Thread {

    static final String TAG;
    public static final String KEY_FRAMES_PER_BUFFER = "framesInBuffer";
    private static final int DEFAULT_ATTEMPTS = 5;
    private static final long WAIT_DELAY;
    private static final int BUFFER_BYTES_PLANE = 2048;
    private static final int BYTES_PER_SAMPLE = 2;
    private static final int SOURCE = MediaRecorder.AudioSource.DEFAULT;
    private AudioDeviceInfo deviceInfo = null;

    /**
     * Rounds up to a multiple of 2048: a minimum of 3528 leaves remainder 1480, giving 3528 + 2048
     * - 1480 = 4096; exact multiples are returned unchanged.
     */
    private int correctAudioBufferSize(int bytes) {
        int reminder = bytes % BUFFER_BYTES_PLANE;
        if (reminder == 0) {
            return bytes;
        }
        return bytes + BUFFER_BYTES_PLANE - reminder;
    }

    /**
     * The recorder is stopped and released before the target is told, so the target's stopProcess
     * runs after recording has ended.
     */
    private void handleStop(AudioRecord recorder) {
        recorder.stop();
        recorder.release();
        if (target != null) {
            target.stopProcess(this);
        }
    }

    private void sendError(Exception ex) {
        if (target != null) {
            target.handleError(this, this, ex);
        }
    }

    public AudioDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Emits true at once unless a Bluetooth SCO device is selected. Otherwise it listens for SCO
     * state updates, emitting true on a counted CONNECTED and false on ERROR. RxJava's create
     * emitter runs the cancellable on success, error or disposal, which unregisters the receiver.
     */
    public Single<Boolean> prepareBluetoothRecording(Context context) {

        return Single
                .create((SingleOnSubscribe<Boolean>) observableEmitter -> {
                    try {
                        if (deviceInfo == null ||
                                deviceInfo.getType() != AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                            observableEmitter.onSuccess(Boolean.TRUE);
                            return;
                        }

                        BroadcastReceiver newReceiver = new BroadcastReceiver() {
                            boolean connecting = false;
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                int status = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                                switch (status) {
                                    case AudioManager.SCO_AUDIO_STATE_CONNECTING :
                                        Log.i(TAG, "Bluetooth HFP Headset is connecting");
                                        connecting = true;
                                        break;
                                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                                        Log.i(TAG, "Bluetooth HFP Headset is connected");
                                        // CONNECTED counts after this receiver has seen
                                        // CONNECTING, or as the sticky state of a link that is
                                        // already up.
                                        if (connecting || isInitialStickyBroadcast()) {
                                            observableEmitter.onSuccess(true);
                                        }
                                        break;
                                    case AudioManager.SCO_AUDIO_STATE_ERROR:
                                        Log.i(TAG, "Bluetooth HFP Headset is in error state");
                                        observableEmitter.onSuccess(false);
                                        break;
                                    // Disconnection is only logged and emits nothing, so the
                                    // Single stays pending.
                                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                                        Log.i(TAG, "Bluetooth HFP Headset is disconnected");
                                }
                            }
                        };
                        context.registerReceiver(newReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));

                        observableEmitter.setCancellable(() -> context.unregisterReceiver(newReceiver));
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Without off-call SCO support the Single fails, which also unregisters
                        // the receiver.
                        if (!audioManager.isBluetoothScoAvailableOffCall()) {
                            observableEmitter.onError(new IllegalStateException("SCO ist not available, recording is not possible"));
                            return;
                        }
                        // If SCO is already on, no start request is made and the result comes from
                        // the state delivered on registration.
                        if (!audioManager.isBluetoothScoOn()) {
                            audioManager.startBluetoothSco();
                        }
                    } catch (Exception e) {
                        observableEmitter.onError(e);
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Channel count 1 maps to mono and any other count to stereo. The buffer size is the platform
     * minimum rounded by correctAudioBufferSize. build throws UnsupportedOperationException for
     * unsupported settings, which run catches.
     */
    public AudioRecord prepareRecorder(MediaFormat format) {
        int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int bitchannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                ? AudioFormat.CHANNEL_IN_MONO
                : AudioFormat.CHANNEL_IN_STEREO;
        int size = correctAudioBufferSize(AudioRecord.getMinBufferSize(rate, bitchannels, AudioFormat.ENCODING_PCM_16BIT));

        AudioRecord.Builder builder = new AudioRecord.Builder();
        builder.setAudioSource(SOURCE);
        builder.setAudioFormat(new AudioFormat.Builder().setSampleRate(rate).setChannelMask(bitchannels).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build());
        builder.setBufferSizeInBytes(size);
        return builder.build();
    }

    @Nullable
    private DataTarget<AudioCapture> target;

    public void setTarget(DataTarget<AudioCapture> target) {
        this.target = target;
    }

    /**
     * Only sets the interrupt flag; run checks it between reads, so capture ends after the current
     * blocking read returns.
     */
    public void stopProcess() {
        this.interrupt();
    }

    /**
     * Counts down the state polls in run and is never reset, so it caps the wait at five sleeps.
     */
    private int initializationTimeout = DEFAULT_ATTEMPTS;

    private MediaFormat format;

    @Override
    public void run() {
        setProcessPriority();
        AudioRecord recorder;
        try {
            // On failure run reports an error and returns without handleStop, since no recorder
            // exists to release.
            recorder = prepareRecorder(format);
        } catch (UnsupportedOperationException ex) {
            // fatal error, failed to create record
            sendError(new IllegalStateException("AudioRecord not initialized"));
            return;
        }

        int nb_samples = format.getInteger(KEY_FRAMES_PER_BUFFER);
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // Bytes per read: 1024 frames of stereo 16-bit audio give 1024 * 2 * 2 = 4096.
        int buff_size = nb_samples * BYTES_PER_SAMPLE * channels;

        // AudioRecord.read with a ByteBuffer requires a direct buffer; this one buffer is reused
        // for every read.
        ByteBuffer buffer = ByteBuffer.allocateDirect(buff_size);
        // The polling loop below ends on STATE_INITIALIZED or after at most five 50 ms sleeps
        // (counter values 5 to 1), and capture goes on either way.
        recorder.startRecording();
        // wait for initialisation
        while (recorder.getState() != AudioRecord.STATE_INITIALIZED && initializationTimeout-- > 0) {
            try {
                Thread.sleep(WAIT_DELAY);
            } catch (InterruptedException ex) {
                Log.e(TAG, ex.toString(), ex);
                // An interrupt during polling ends the run with an error and a full stop of the
                // recorder.
                sendError(new IllegalStateException("AudioRecorder not started"));
                handleStop(recorder);
                return;
            }
        }
        if (deviceInfo != null) {
            boolean preffered = recorder.setPreferredDevice(deviceInfo);
            Log.d(TAG, "Use preffered device " + deviceInfo.getProductName() + " " + deviceInfo.getType() + " " + preffered);
        }

        long sample = 0;
        MediaSourcePacket pkt = new MediaSourcePacket();
        pkt.setTimescale(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));


        try {
            while (!isInterrupted()) {
                // The blocking read returns once buff_size bytes are read or on error.
                int bytes = recorder.read(buffer, buff_size, AudioRecord.READ_BLOCKING);
                // Zero or negative counts, including AudioRecord error codes, end the loop and
                // fall through to handleStop.
                if (bytes <= 0) {
                    sendError(new IllegalStateException("AudioRecorder read error"));
                    break;
                }
                if (target != null) {
                    // Timestamps are in sample-rate units: at 48000 Hz with 1024 frames, the third
                    // read (sample 2) gets 2048, about 42.7 ms.
                    long ts = sample * nb_samples;
                    try {
                        pkt.setTimestamp(ts);
                        // The same packet and buffer go out every time, so the target must use the
                        // data before the next read overwrites it.
                        pkt.audio = buffer;
                        target.processPacket(this, pkt);
                    } catch (IOException e) {
                        LogAndCrash.reportError(TAG, e);
                    }
                }
                sample++;
            }
        } catch (Exception ex) {
            LogAndCrash.reportError(TAG, ex);
            sendError(new IllegalStateException("AudioRecorder unknown error"));
        }
        handleStop(recorder);
    }

    public void setDeviceInfo(AudioDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setProcessPriority() {
        int priority = Process.THREAD_PRIORITY_URGENT_AUDIO;
        Process.setThreadPriority(priority);
    }

    static {
        TAG = AudioCapture.class.getSimpleName();
        WAIT_DELAY = TimeUnit.MILLISECONDS.toMillis(50);
    }

    /**
     * The format is stored before start so run can read it; while the thread is alive only the
     * field changes. Like any Thread, an instance starts once.
     */
    public void startProcess(MediaFormat format) {
        this.format = format;
        if (!isAlive()) {
            start();
        }
    }


}
