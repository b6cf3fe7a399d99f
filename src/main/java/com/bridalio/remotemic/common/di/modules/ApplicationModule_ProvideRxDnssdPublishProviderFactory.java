package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.data.network.bonjour.RxDnssdPublishProvider;

import f.a.a_2;

/**
 * Supplies the RxDnssdPublishProvider, built from MicSettingsStorage and the Context. Each get()
 * resolves both again and calls the module anew, with no instance kept here.
 */
public final class ApplicationModule_ProvideRxDnssdPublishProviderFactory implements b_2<RxDnssdPublishProvider> {
	private final ApplicationModule module;

	private final a_2<MicSettingsStorage> micSettingsProvider;

	private final a_2<Context> contextProvider;

	public ApplicationModule_ProvideRxDnssdPublishProviderFactory(ApplicationModule module,
																  a_2<MicSettingsStorage> micSettingsProvider, a_2<Context> contextProvider) {
		this.module = module;
		this.micSettingsProvider = micSettingsProvider;
		this.contextProvider = contextProvider;
	}

	public static ApplicationModule_ProvideRxDnssdPublishProviderFactory create(ApplicationModule module,
																				a_2<MicSettingsStorage> micSettingsProvider, a_2<Context> contextProvider) {
		return new ApplicationModule_ProvideRxDnssdPublishProviderFactory(module, micSettingsProvider,
				contextProvider);
	}

	public static RxDnssdPublishProvider provideInstance(ApplicationModule module,
														 a_2<MicSettingsStorage> micSettingsProvider, a_2<Context> contextProvider) {
		// Arguments are evaluated left to right, so the settings storage is resolved before the
		// Context.
		return proxyProvideRxDnssdPublishProvider(module, micSettingsProvider.get(), contextProvider.get());
	}

	/**
	 * Takes resolved values directly. The message states that provideRxDnssdPublishProvider must
	 * not return null.
	 */
	public static RxDnssdPublishProvider proxyProvideRxDnssdPublishProvider(ApplicationModule instance,
																			MicSettingsStorage micSettings, Context context) {
		return (RxDnssdPublishProvider) c_2.a(instance.provideRxDnssdPublishProvider(micSettings, context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public RxDnssdPublishProvider get() {
		return provideInstance(module, micSettingsProvider, contextProvider);
	}
}
