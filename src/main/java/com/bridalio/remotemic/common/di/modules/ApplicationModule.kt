/*
 * Dagger module that hands out the Application given to its constructor and builds the mDNS
 * controllers and helpers on top of it. Every DnsController provider pairs the single shared
 * JmDnsProvider, used for discovery, with one of several publish providers. The settings storage
 * these providers take comes from another module. Publish providers are unscoped, so each is built
 * only when a controller or other consumer asks for one.
 */
package com.bridalio.remotemic.common.di.modules

import android.app.Application
import android.content.Context

import com.bridalio.remotemic.data.local.MicSettingsStorage
import com.bridalio.remotemic.data.network.bonjour.DnsController
import com.bridalio.remotemic.data.network.bonjour.DnsControllerImpl
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider
import com.bridalio.remotemic.data.network.bonjour.NsdManagerPublishProvider
import com.bridalio.remotemic.data.network.bonjour.RxBonjourPublishProvider
import com.bridalio.remotemic.data.network.bonjour.RxDnssdPublishProvider
import com.bridalio.remotemic.data.network.server.helper.NotificationHelper
import com.bridalio.remotemic.data.network.util.MuteHelper

import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Provides application dependency.
 */
@Module
class ApplicationModule(val appl: Application) {

    /**
     * Application and Context resolve to the same constructor instance, so any injected Context is
     * the application context and never an Activity.
     */
    @Provides
    @Singleton
    fun provideApplication(): Application {
        return appl
    }

    @Provides
    @Singleton
    fun provideContext(): Context {
        return appl
    }

    @Singleton
    @Provides
    fun provideJmDnsProvider(micSettings: MicSettingsStorage): JmDnsProvider {
        return JmDnsProvider(micSettings)
    }

    /**
     * JmDnsProvider is a singleton, so both parameters receive the same object: one instance both
     * discovers and publishes.
     */
    @Singleton
    @Provides
    fun provideJmDnsController(
        discoveryProvider: JmDnsProvider,
        publishProvider: JmDnsProvider
    ): DnsController {
        return DnsControllerImpl(discoveryProvider, publishProvider)
    }

    /**
     * The same discovery provider as the other controllers; only the publisher differs, here the
     * dnssd-based one.
     */
    @Singleton
    @Provides
    fun provideMixDnssdController(
        discoveryProvider: JmDnsProvider,
        publishProvider: RxDnssdPublishProvider
    ): DnsController {
        return DnsControllerImpl(discoveryProvider, publishProvider)
    }

    @Singleton
    @Provides
    fun provideMixDnsController(
        discoveryProvider: JmDnsProvider,
        publishProvider: RxBonjourPublishProvider
    ): DnsController {
        return DnsControllerImpl(discoveryProvider, publishProvider)
    }

    @Singleton
    @Provides
    fun provideMixNsdController(
        discoveryProvider: JmDnsProvider,
        publishProvider: NsdManagerPublishProvider
    ): DnsController {
        return DnsControllerImpl(discoveryProvider, publishProvider)
    }

    /**
     * Unscoped: every request constructs a new publisher, but a singleton controller asks only
     * once, so each controller keeps its own instance.
     */
    @Provides
    fun provideNsdPublishProvider(context: Context): NsdManagerPublishProvider {
        return NsdManagerPublishProvider(context)
    }

    @Provides
    fun provideRxBonjourPublishProvider(
        micSettings: MicSettingsStorage,
        context: Context
    ): RxBonjourPublishProvider {
        return RxBonjourPublishProvider(micSettings, context)
    }

    @Provides
    fun provideRxDnssdPublishProvider(
        micSettings: MicSettingsStorage,
        context: Context
    ): RxDnssdPublishProvider {
        return RxDnssdPublishProvider(micSettings, context)
    }

    /**
     * Both helpers take no arguments and are shared application-wide.
     */
    @Singleton
    @Provides
    fun provideMuteHelper(): MuteHelper {
        return MuteHelper()
    }

    @Singleton
    @Provides
    fun provideNotificationHelper(): NotificationHelper {
        return NotificationHelper()
    }

}
