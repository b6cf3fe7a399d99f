/*
 * Produces an RxDnssdPublishProvider from a MicSettingsStorage and a Context, each taken from an
 * injected Provider, through ApplicationModule.provideRxDnssdPublishProvider. get() passes the
 * module and both providers to provideInstance, which resolves each provider once.
 * proxyProvideRxDnssdPublishProvider then calls the module and turns a null result into a
 * NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.data.network.bonjour.RxDnssdPublishProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRxDnssdPublishProviderFactory implements Factory<RxDnssdPublishProvider> {
	private final ApplicationModule module;

	/**
	 * Supplies the settings storage, which is the first argument of the module method.
	 */
	private final Provider<MicSettingsStorage> micSettingsProvider;

	/**
	 * Supplies the Context, which is the second argument of the module method.
	 */
	private final Provider<Context> contextProvider;

	public ApplicationModule_ProvideRxDnssdPublishProviderFactory(ApplicationModule module,
																  Provider<MicSettingsStorage> micSettingsProvider, Provider<Context> contextProvider) {
		this.module = module;
		this.micSettingsProvider = micSettingsProvider;
		this.contextProvider = contextProvider;
	}

	public static ApplicationModule_ProvideRxDnssdPublishProviderFactory create(ApplicationModule module,
																				Provider<MicSettingsStorage> micSettingsProvider, Provider<Context> contextProvider) {
		return new ApplicationModule_ProvideRxDnssdPublishProviderFactory(module, micSettingsProvider,
				contextProvider);
	}

	public static RxDnssdPublishProvider provideInstance(ApplicationModule module,
														 Provider<MicSettingsStorage> micSettingsProvider, Provider<Context> contextProvider) {
		// Evaluated from left to right, so the storage comes before the Context. If the storage
		// provider fails, the Context provider is never reached.
		return proxyProvideRxDnssdPublishProvider(module, micSettingsProvider.get(), contextProvider.get());
	}

	/**
	 * The parameter order matches the module method; a null return raises a NullPointerException
	 * with the message below.
	 */
	public static RxDnssdPublishProvider proxyProvideRxDnssdPublishProvider(ApplicationModule instance,
																			MicSettingsStorage micSettings, Context context) {
		return (RxDnssdPublishProvider) Preconditions.checkNotNull(instance.provideRxDnssdPublishProvider(micSettings, context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public RxDnssdPublishProvider get() {
		return provideInstance(module, micSettingsProvider, contextProvider);
	}
}
