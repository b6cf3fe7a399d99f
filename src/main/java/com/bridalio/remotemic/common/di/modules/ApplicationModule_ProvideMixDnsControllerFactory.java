package com.bridalio.remotemic.common.di.modules;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;
import com.bridalio.remotemic.data.network.bonjour.RxBonjourPublishProvider;

import f.a.a_2;

/**
 * Builds a DnsController that pairs JmDnsProvider discovery with RxBonjourPublishProvider
 * publishing. Each get() resolves both again and calls the module anew.
 */
public final class ApplicationModule_ProvideMixDnsControllerFactory implements b_2<DnsController> {
	private final ApplicationModule module;

	private final a_2<JmDnsProvider> discoveryProvider;

	private final a_2<RxBonjourPublishProvider> publishProvider;

	public ApplicationModule_ProvideMixDnsControllerFactory(ApplicationModule module,
															a_2<JmDnsProvider> discoveryProvider, a_2<RxBonjourPublishProvider> publishProvider) {
		this.module = module;
		this.discoveryProvider = discoveryProvider;
		this.publishProvider = publishProvider;
	}

	public static ApplicationModule_ProvideMixDnsControllerFactory create(ApplicationModule module,
																		  a_2<JmDnsProvider> discoveryProvider, a_2<RxBonjourPublishProvider> publishProvider) {
		return new ApplicationModule_ProvideMixDnsControllerFactory(module, discoveryProvider, publishProvider);
	}

	public static DnsController provideInstance(ApplicationModule module,
												a_2<JmDnsProvider> discoveryProvider, a_2<RxBonjourPublishProvider> publishProvider) {
		// Java evaluates arguments left to right, so the discovery provider is resolved before the
		// publish provider. Any work done while creating the discovery provider happens first.
		return proxyProvideMixDnsController(module, discoveryProvider.get(), publishProvider.get());
	}

	/**
	 * Takes already resolved providers. The message states that provideMixDnsController must not
	 * return null.
	 */
	public static DnsController proxyProvideMixDnsController(ApplicationModule instance,
															JmDnsProvider discoveryProvider, RxBonjourPublishProvider publishProvider) {
		return (DnsController) c_2.a(instance.provideMixDnsController(discoveryProvider, publishProvider),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public DnsController get() {
		return provideInstance(module, discoveryProvider, publishProvider);
	}
}
