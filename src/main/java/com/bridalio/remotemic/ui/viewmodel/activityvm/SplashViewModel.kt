/*
 * Plays a splash video from an asset file descriptor onto a Surface made from the view's
 * SurfaceTexture. The view passes in the texture and calls prepare, then the player calls back.
 * onPrepared starts playback, onVideoSizeChanged marks the surface visible, and onCompletion emits
 * completedEvent. release detaches the listeners and tears the player down.
 */
package com.bridalio.remotemic.ui.viewmodel.activityvm

import android.content.res.AssetFileDescriptor
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridalio.remotemic.common.utils.castAndSet

import timber.log.Timber

class SplashViewModel : ViewModel(), MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
    MediaPlayer.OnCompletionListener {

    val videoSurfaceVisibility: LiveData<Boolean>
        get() = _videoSurfaceVisibility
    private val _videoSurfaceVisibility = MutableLiveData<Boolean>()

    val completedEvent: LiveData<Any>
        get() = _completedEvent
    private val _completedEvent = MutableLiveData<Any>()

    private var surface: Surface? = null
    private var mediaPlayer: MediaPlayer? = null
    private var completed = false

    fun handleSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?) {
        // Releases any earlier Surface before wrapping the new texture; an existing player is
        // pointed at the new Surface, otherwise prepare picks it up from the field.
        surface?.release()
        surface = Surface(surfaceTexture)
        try {
            mediaPlayer?.setSurface(surface)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun handleSurfaceTextureDestroyed() {
        _videoSurfaceVisibility.castAndSet(false)
        surface?.release()
        surface = null
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Ignores completion from a player whose duration is zero or negative; the completed flag
        // below lets completedEvent fire at most once.
        if (mp != null && mp.duration <= 0) return

        if (completed) return
        completed = true

        _completedEvent.castAndSet(Any())
    }

    override fun onPrepared(mp: MediaPlayer?) {
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        _videoSurfaceVisibility.castAndSet(true)
    }

    fun prepare(fileDescriptor: AssetFileDescriptor) {
        try {
            // prepareAsync returns at once and playback starts only in onPrepared; if any setup
            // step throws, the error is logged and mediaPlayer keeps its previous value.
            mediaPlayer = MediaPlayer().also {
                it.setSurface(surface)
                it.setOnPreparedListener(this)
                it.setOnVideoSizeChangedListener(this)
                it.setOnCompletionListener(this)
                it.setDataSource(
                    fileDescriptor.fileDescriptor,
                    fileDescriptor.startOffset,
                    fileDescriptor.length
                )
                it.prepareAsync()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun release() {
        try {
            mediaPlayer?.apply {
                // Listeners are removed first so no callback reaches this ViewModel during pause,
                // reset and release.
                setOnPreparedListener(null)
                setOnVideoSizeChangedListener(null)
                setOnCompletionListener(null)
                if (isPlaying) pause()
                setSurface(null)
                reset()
                release()
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
