/*
 * Builds a DnsController that combines JmDnsProvider discovery with RxDnssdPublishProvider
 * publishing, through ApplicationModule.provideMixDnssdController. get() passes the module and
 * both providers to provideInstance, which resolves each provider once.
 * proxyProvideMixDnssdController then calls the module and rejects a null controller with a
 * NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;
import com.bridalio.remotemic.data.network.bonjour.RxDnssdPublishProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMixDnssdControllerFactory implements Factory<DnsController> {
	private final ApplicationModule module;

	/**
	 * Supplies the discovery argument of the module method.
	 */
	private final Provider<JmDnsProvider> discoveryProvider;

	/**
	 * Supplies the RxDnssdPublishProvider used as the publish argument.
	 */
	private final Provider<RxDnssdPublishProvider> publishProvider;

	public ApplicationModule_ProvideMixDnssdControllerFactory(ApplicationModule module,
															  Provider<JmDnsProvider> discoveryProvider, Provider<RxDnssdPublishProvider> publishProvider) {
		this.module = module;
		this.discoveryProvider = discoveryProvider;
		this.publishProvider = publishProvider;
	}

	public static ApplicationModule_ProvideMixDnssdControllerFactory create(ApplicationModule module,
																			Provider<JmDnsProvider> discoveryProvider, Provider<RxDnssdPublishProvider> publishProvider) {
		return new ApplicationModule_ProvideMixDnssdControllerFactory(module, discoveryProvider, publishProvider);
	}

	public static DnsController provideInstance(ApplicationModule module,
												Provider<JmDnsProvider> discoveryProvider, Provider<RxDnssdPublishProvider> publishProvider) {
		// Arguments are evaluated from left to right, so discovery is resolved first. If that
		// provider throws, the publish provider is never asked.
		return proxyProvideMixDnssdController(module, discoveryProvider.get(), publishProvider.get());
	}

	/**
	 * The parameter order matches the module method, discovery before publish; a null return
	 * throws instead of reaching the caller.
	 */
	public static DnsController proxyProvideMixDnssdController(ApplicationModule instance, JmDnsProvider discoveryProvider, RxDnssdPublishProvider publishProvider) {
		return (DnsController) Preconditions
				.checkNotNull(instance.provideMixDnssdController(discoveryProvider, publishProvider), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public DnsController get() {
		return provideInstance(module, discoveryProvider, publishProvider);
	}
}
