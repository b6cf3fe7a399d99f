/*
 * Produces a JmDnsProvider by handing ApplicationModule a MicSettingsStorage taken from an
 * injected Provider. get() goes through provideInstance, which resolves the storage. It then goes
 * through proxyProvideJmDnsProvider, which calls the module and rejects a null result with a
 * NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideJmDnsProviderFactory implements Factory<JmDnsProvider> {
	private final ApplicationModule module;

	/**
	 * Held unresolved; the storage is fetched only when a JmDnsProvider is requested, not when the
	 * factory is built.
	 */
	private final Provider<MicSettingsStorage> micSettingsProvider;

	public ApplicationModule_ProvideJmDnsProviderFactory(ApplicationModule module,
														 Provider<MicSettingsStorage> micSettingsProvider) {
		this.module = module;
		this.micSettingsProvider = micSettingsProvider;
	}

	public static ApplicationModule_ProvideJmDnsProviderFactory create(ApplicationModule module,
																	   Provider<MicSettingsStorage> micSettingsProvider) {
		return new ApplicationModule_ProvideJmDnsProviderFactory(module, micSettingsProvider);
	}

	public static JmDnsProvider provideInstance(ApplicationModule module,
												Provider<MicSettingsStorage> micSettingsProvider) {
		// The storage provider is asked once per call, so each request uses whatever instance that
		// provider hands out at that moment.
		return proxyProvideJmDnsProvider(module, micSettingsProvider.get());
	}

	public static JmDnsProvider proxyProvideJmDnsProvider(ApplicationModule instance,
														  MicSettingsStorage micSettings) {
		return (JmDnsProvider) Preconditions.checkNotNull(instance.provideJmDnsProvider(micSettings),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public JmDnsProvider get() {
		return provideInstance(module, micSettingsProvider);
	}
}
