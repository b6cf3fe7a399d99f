package com.bridalio.remotemic.common.di.modules;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;

import f.a.a_2;

/**
 * Supplies the JmDnsProvider, built from MicSettingsStorage. Each get() resolves the settings
 * again and calls provideJmDnsProvider anew.
 */
public final class ApplicationModule_ProvideJmDnsProviderFactory implements b_2<JmDnsProvider> {
	private final ApplicationModule module;

	private final a_2<MicSettingsStorage> micSettingsProvider;

	public ApplicationModule_ProvideJmDnsProviderFactory(ApplicationModule module,
														 a_2<MicSettingsStorage> micSettingsProvider) {
		this.module = module;
		this.micSettingsProvider = micSettingsProvider;
	}

	public static ApplicationModule_ProvideJmDnsProviderFactory create(ApplicationModule module,
																	   a_2<MicSettingsStorage> micSettingsProvider) {
		return new ApplicationModule_ProvideJmDnsProviderFactory(module, micSettingsProvider);
	}

	public static JmDnsProvider provideInstance(ApplicationModule module,
												a_2<MicSettingsStorage> micSettingsProvider) {
		return proxyProvideJmDnsProvider(module, micSettingsProvider.get());
	}

	/**
	 * Takes a resolved MicSettingsStorage. The message passed along states that the module must
	 * not return null here.
	 */
	public static JmDnsProvider proxyProvideJmDnsProvider(ApplicationModule instance,
														  MicSettingsStorage micSettings) {
		return (JmDnsProvider) c_2.a(instance.provideJmDnsProvider(micSettings),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public JmDnsProvider get() {
		return provideInstance(module, micSettingsProvider);
	}
}
