package com.bridalio.remotemic.common.di.modules;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;

import f.a.a_2;

/**
 * Builds a DnsController whose discovery and publish roles both come from the single JmDnsProvider
 * source.
 */
public final class ApplicationModule_ProvideJmDnsControllerFactory implements b_2<DnsController> {
	private final ApplicationModule module;

	private final a_2<JmDnsProvider> discoveryProviderAndPublishProvider;

	public ApplicationModule_ProvideJmDnsControllerFactory(ApplicationModule module,
														   a_2<JmDnsProvider> discoveryProviderAndPublishProvider) {
		this.module = module;
		this.discoveryProviderAndPublishProvider = discoveryProviderAndPublishProvider;
	}

	public static ApplicationModule_ProvideJmDnsControllerFactory create(ApplicationModule module,
																		 a_2<JmDnsProvider> discoveryProviderAndPublishProvider) {
		return new ApplicationModule_ProvideJmDnsControllerFactory(module, discoveryProviderAndPublishProvider);
	}

	public static DnsController provideInstance(ApplicationModule module,
												a_2<JmDnsProvider> discoveryProviderAndPublishProvider) {
		// get() is called twice, first for the discovery argument and then for the publish one.
		// Both arguments are the same object only if that provider returns one shared instance.
		return proxyProvideJmDnsController(module, discoveryProviderAndPublishProvider.get(),
				discoveryProviderAndPublishProvider.get());
	}

	/**
	 * Takes already resolved providers, so a caller holding instances can skip the provider
	 * lookup.
	 */
	public static DnsController proxyProvideJmDnsController(ApplicationModule instance,
														   JmDnsProvider discoveryProviderAndPublishProvider,
														   JmDnsProvider discoveryProviderAndPublishProvider2) {
		return (DnsController) c_2.a(instance
						.provideJmDnsController(discoveryProviderAndPublishProvider,
								discoveryProviderAndPublishProvider2),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public DnsController get() {
		return provideInstance(module, discoveryProviderAndPublishProvider);
	}
}
