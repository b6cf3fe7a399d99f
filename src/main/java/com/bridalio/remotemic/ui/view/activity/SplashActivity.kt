/*
 * Plays a full-screen splash video, then opens MainActivity. SplashViewModel is prepared with the
 * video asset on each resume and released on each pause. It is also told when the TextureView's
 * surface appears or goes away. The activity only reacts to the visibility and completion values
 * the ViewModel publishes.
 */
package com.bridalio.remotemic.ui.view.activity

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.TextureView
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.bridalio.remotemic.R
import com.bridalio.remotemic.common.utils.ViewUtils
import com.bridalio.remotemic.common.utils.observeNotNull
import com.bridalio.remotemic.ui.viewmodel.activityvm.SplashViewModel

class SplashActivity : AppCompatActivity(), TextureView.SurfaceTextureListener {
    private lateinit var splashViewModel: SplashViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_splash)

        val textureView = findViewById<TextureView>(R.id.splashTextureView)
        textureView.surfaceTextureListener = this
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)

        splashViewModel.videoSurfaceVisibility.observeNotNull(this) {
            ViewUtils.setVisibility(it, findViewById<TextureView>(R.id.splashTextureView))
        }
        splashViewModel.completedEvent.observeNotNull(this) { handleSplashCompleted() }
    }

    private fun handleSplashCompleted() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        // Fades the main screen in with no exit animation for the splash, and finish removes the
        // splash from the back stack so Back does not return to it.
        overridePendingTransition(R.anim.fade_in, 0)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // Because of the release here and the prepare in onResume, returning to the app prepares
        // the video again with a fresh asset descriptor.
        splashViewModel.release()
    }

    override fun onResume() {
        super.onResume()

        val decorView = window.decorView
        // Set on every resume, so the full-screen flags are in place again whenever the activity
        // comes back to the foreground.
        decorView.systemUiVisibility = FULLSCREEN_SYSTEM_UI_OPTIONS

        // openFd needs the asset stored uncompressed in the APK and throws if it is compressed.
        val descriptor = resources.assets.openFd(PATH_TO_VIDEO)
        splashViewModel.prepare(descriptor)
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {
        splashViewModel.handleSurfaceTextureAvailable(surfaceTexture)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture?, width: Int, height: Int) {}

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture?) {}

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture?): Boolean {
        splashViewModel.handleSurfaceTextureDestroyed()
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true
    }

    companion object {
        private const val PATH_TO_VIDEO = "video/welcome.mp4"
        private const val FULLSCREEN_SYSTEM_UI_OPTIONS: Int =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
