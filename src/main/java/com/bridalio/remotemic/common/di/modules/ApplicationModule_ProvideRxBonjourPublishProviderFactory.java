/*
 * Produces an RxBonjourPublishProvider from a MicSettingsStorage and a Context, each taken from an
 * injected Provider, through ApplicationModule.provideRxBonjourPublishProvider. get() passes the
 * module and both providers to provideInstance, which resolves each provider once.
 * proxyProvideRxBonjourPublishProvider then calls the module and rejects a null result with a
 * NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.data.network.bonjour.RxBonjourPublishProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRxBonjourPublishProviderFactory implements Factory<RxBonjourPublishProvider> {
	private final ApplicationModule module;

	/**
	 * Source of the settings storage, which is the first argument of the module method.
	 */
	private final Provider<MicSettingsStorage> micSettingsProvider;

	/**
	 * Source of the Context, which is the second argument of the module method.
	 */
	private final Provider<Context> contextProvider;

	public ApplicationModule_ProvideRxBonjourPublishProviderFactory(ApplicationModule module,
																	Provider<MicSettingsStorage> micSettingsProvider, Provider<Context> contextProvider) {
		this.module = module;
		this.micSettingsProvider = micSettingsProvider;
		this.contextProvider = contextProvider;
	}

	public static ApplicationModule_ProvideRxBonjourPublishProviderFactory create(ApplicationModule module,
																				  Provider<MicSettingsStorage> micSettingsProvider, Provider<Context> contextProvider) {
		return new ApplicationModule_ProvideRxBonjourPublishProviderFactory(module, micSettingsProvider,
				contextProvider);
	}

	public static RxBonjourPublishProvider provideInstance(ApplicationModule module,
														   Provider<MicSettingsStorage> micSettingsProvider, Provider<Context> contextProvider) {
		// Arguments are evaluated from left to right, so the storage is resolved before the
		// Context. If the storage provider throws, the Context provider is never asked.
		return proxyProvideRxBonjourPublishProvider(module, micSettingsProvider.get(), contextProvider.get());
	}

	/**
	 * Parameter order matches the module method, settings first and then Context; a null result
	 * throws instead of being returned.
	 */
	public static RxBonjourPublishProvider proxyProvideRxBonjourPublishProvider(ApplicationModule instance,
																			   MicSettingsStorage micSettings, Context context) {
		return (RxBonjourPublishProvider) Preconditions.checkNotNull(instance.provideRxBonjourPublishProvider(micSettings, context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public RxBonjourPublishProvider get() {
		return provideInstance(module, micSettingsProvider, contextProvider);
	}
}
