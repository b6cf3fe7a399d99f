/*
 * Builds a DnsController that combines JmDnsProvider discovery with RxBonjourPublishProvider
 * publishing, through ApplicationModule.provideMixDnsController. get() hands the module and both
 * providers to provideInstance, which resolves each provider once. proxyProvideMixDnsController
 * then calls the module and rejects a null controller with a NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;
import com.bridalio.remotemic.data.network.bonjour.RxBonjourPublishProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMixDnsControllerFactory implements Factory<DnsController> {
	private final ApplicationModule module;

	/**
	 * Source of the JmDnsProvider passed to the module as the discovery argument.
	 */
	private final Provider<JmDnsProvider> discoveryProvider;

	/**
	 * Source of the RxBonjourPublishProvider passed to the module as the publish argument.
	 */
	private final Provider<RxBonjourPublishProvider> publishProvider;

	public ApplicationModule_ProvideMixDnsControllerFactory(ApplicationModule module,
															Provider<JmDnsProvider> discoveryProvider, Provider<RxBonjourPublishProvider> publishProvider) {
		this.module = module;
		this.discoveryProvider = discoveryProvider;
		this.publishProvider = publishProvider;
	}

	public static ApplicationModule_ProvideMixDnsControllerFactory create(ApplicationModule module,
																		  Provider<JmDnsProvider> discoveryProvider, Provider<RxBonjourPublishProvider> publishProvider) {
		return new ApplicationModule_ProvideMixDnsControllerFactory(module, discoveryProvider, publishProvider);
	}

	public static DnsController provideInstance(ApplicationModule module,
												Provider<JmDnsProvider> discoveryProvider, Provider<RxBonjourPublishProvider> publishProvider) {
		// Java evaluates arguments from left to right, so discovery is resolved before publish. If
		// the discovery provider throws, the publish provider is never asked.
		return proxyProvideMixDnsController(module, discoveryProvider.get(), publishProvider.get());
	}

	/**
	 * Argument order matches the module method: discovery first, then publish. A null result
	 * becomes a NullPointerException carrying the message below.
	 */
	public static DnsController proxyProvideMixDnsController(ApplicationModule instance,
															JmDnsProvider discoveryProvider, RxBonjourPublishProvider publishProvider) {
		return (DnsController) Preconditions.checkNotNull(instance.provideMixDnsController(discoveryProvider, publishProvider),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public DnsController get() {
		return provideInstance(module, discoveryProvider, publishProvider);
	}
}
