/*
 * Application entry point that sets up crash reporting, logging, dependency injection and
 * analytics when the process starts. onCreate first stores itself as the global instance, starts
 * Crashlytics, and plants one Timber tree. It then builds the Dagger component, which fills this
 * object's injected fields. Only after that does it read device details and register analytics
 * properties. The analytics steps must stay after the inject call, because deviceInfoUtils and
 * analyticsController are lateinit and throw if they are read before injection.
 */
package com.bridalio.remotemic.common.app

import android.app.Application
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.ndk.CrashlyticsNdk
import com.bridalio.remotemic.BuildConfig
import com.bridalio.remotemic.common.di.components.ApplicationComponent
import com.bridalio.remotemic.common.di.components.DaggerApplicationComponent
import com.bridalio.remotemic.common.di.modules.ApplicationModule
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.model.AnalyticsEvent
import com.bridalio.remotemic.data.analytics.model.AnalyticsGeneral
import io.fabric.sdk.android.Fabric
import timber.log.Timber
import javax.inject.Inject

class MicApplication : Application() {

  companion object {

    /**
     * Set at the start of onCreate; reading it earlier throws
     * UninitializedPropertyAccessException, and the same holds for component.
     */
    lateinit var instance: MicApplication

    lateinit var component: ApplicationComponent

    @JvmStatic
    fun get(): MicApplication = instance
  }

  @Inject
  lateinit var deviceInfoUtils: DeviceInfoUtils

  @Inject
  lateinit var analyticsController: AnalyticsController

  override fun onCreate() {
    super.onCreate()
    instance = this
    Fabric.with(this, Crashlytics(), CrashlyticsNdk())

    // RELEASE_LOGS_ONLY picks the tree that keeps only WARN and above; otherwise the debug tree
    // with its per-tag blacklist is used.
    if (BuildConfig.RELEASE_LOGS_ONLY) {
      Timber.plant(MicReleaseTree())
    } else {
      Timber.plant(MicDebugTree())
    }

    // Fields are injected before the component is published
    component = DaggerApplicationComponent.builder()
        .applicationModule(ApplicationModule(this))
        .build()
        .also { it.inject(application = this@MicApplication) }

    // Safe to read only because the component's inject call above has filled deviceInfoUtils.
    val deviceName = deviceInfoUtils.getDeviceName()
    val micId = deviceInfoUtils.micId
    val isPhone = deviceInfoUtils.isPhone()
    // App-open properties are reported for the production environment.
    analyticsController.registerSuperProperties(
        AnalyticsGeneral(
            appVersion = "1.0.0",
            device = deviceName,
            deviceUdid = micId,
            isPhone = isPhone,
            isDebug = false
        )
    )
    analyticsController.send(analyticsEvent = AnalyticsEvent.AppOpened)
  }
}
