/*
 * Builds a DnsController that combines JmDnsProvider discovery with NsdManagerPublishProvider
 * publishing, through ApplicationModule.provideMixNsdController. get() passes the module and both
 * providers to provideInstance, which resolves each provider once. proxyProvideMixNsdController
 * then calls the module and rejects a null controller with a NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;
import com.bridalio.remotemic.data.network.bonjour.NsdManagerPublishProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMixNsdControllerFactory implements Factory<DnsController> {
	private final ApplicationModule module;

	/**
	 * Supplies the discovery argument of the module method.
	 */
	private final Provider<JmDnsProvider> discoveryProvider;

	/**
	 * Supplies the NsdManagerPublishProvider used as the publish argument.
	 */
	private final Provider<NsdManagerPublishProvider> publishProvider;

	public ApplicationModule_ProvideMixNsdControllerFactory(ApplicationModule module,
															Provider<JmDnsProvider> discoveryProvider, Provider<NsdManagerPublishProvider> publishProvider) {
		this.module = module;
		this.discoveryProvider = discoveryProvider;
		this.publishProvider = publishProvider;
	}

	public static ApplicationModule_ProvideMixNsdControllerFactory create(ApplicationModule module,
																		  Provider<JmDnsProvider> discoveryProvider, Provider<NsdManagerPublishProvider> publishProvider) {
		return new ApplicationModule_ProvideMixNsdControllerFactory(module, discoveryProvider, publishProvider);
	}

	public static DnsController provideInstance(ApplicationModule module,
												Provider<JmDnsProvider> discoveryProvider, Provider<NsdManagerPublishProvider> publishProvider) {
		// Arguments are evaluated from left to right, so discovery is resolved before publish. If
		// the discovery provider throws, the publish provider is never asked.
		return proxyProvideMixNsdController(module, discoveryProvider.get(), publishProvider.get());
	}

	/**
	 * The parameter order matches the module method, discovery first; a null result from the
	 * module becomes a NullPointerException with the message below.
	 */
	public static DnsController proxyProvideMixNsdController(ApplicationModule instance,
															JmDnsProvider discoveryProvider, NsdManagerPublishProvider publishProvider) {
		return (DnsController) Preconditions.checkNotNull(instance.provideMixNsdController(discoveryProvider, publishProvider),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public DnsController get() {
		return provideInstance(module, discoveryProvider, publishProvider);
	}
}
