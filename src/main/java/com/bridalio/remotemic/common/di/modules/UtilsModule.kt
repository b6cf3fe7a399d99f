/*
 * Dagger module for UI and device helpers, the mic-name rules and analytics. The class and some
 * providers are open, so a subclass module can replace those bindings. The formatter and validator
 * share one length limit, so names accepted by one fit the other.
 */
package com.bridalio.remotemic.common.di.modules

import android.content.Context

import com.bridalio.connection.ConnectionUtils
import com.bridalio.remotemic.common.utils.DeviceInfoUtils
import com.bridalio.remotemic.common.utils.LottieUtils
import com.bridalio.remotemic.common.utils.PermissionManager
import com.bridalio.remotemic.data.analytics.AnalyticsController
import com.bridalio.remotemic.data.analytics.mixpanel.MixpanelAnalyticsController
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter
import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameValidator
import com.bridalio.remotemic.ui.auxiliary.micname.validation.NAME_MAX_LENGTH

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
open class UtilsModule {

    /**
     * Unscoped, so each injection point gets a new PermissionManager; it holds no state, so
     * separate instances behave alike.
     */
    @Provides
    open fun getPermissionManager(): PermissionManager {
        return PermissionManager()
    }

    /**
     * The formatter and validator both get NAME_MAX_LENGTH as the name length limit.
     */
    @Provides
    @Singleton
    fun provideMicNameFormatter(): MicNameFormatter {
        return MicNameFormatter(NAME_MAX_LENGTH)
    }

    @Provides
    @Singleton
    fun provideMicNameValidator(): MicNameValidator {
        return MicNameValidator(NAME_MAX_LENGTH)
    }

    /**
     * Open so a subclassed module can return a different DeviceInfoUtils; as a singleton, its lazy
     * micId is computed once per app.
     */
    @Singleton
    @Provides
    open fun provideDeviceInfoUtils(context: Context): DeviceInfoUtils {
        return DeviceInfoUtils(context)
    }

    @Singleton
    @Provides
    fun provideLottieUtils(context: Context): LottieUtils {
        return LottieUtils(context)
    }

    @Singleton
    @Provides
    fun provideConnectionUtils(context: Context): ConnectionUtils {
        return ConnectionUtils(context)
    }

    /**
     * Every AnalyticsController consumer gets the Mixpanel implementation; changing the analytics
     * backend only touches this binding.
     */
    @Singleton
    @Provides
    fun provideAnalyticsController(context: Context): AnalyticsController {
        return MixpanelAnalyticsController(context)
    }

}
