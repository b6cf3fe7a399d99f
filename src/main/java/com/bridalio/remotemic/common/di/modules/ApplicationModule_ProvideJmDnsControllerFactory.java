/*
 * Builds a DnsController by calling ApplicationModule.provideJmDnsController with JmDnsProvider
 * values drawn from a single injected Provider. get() passes the stored module and provider to
 * provideInstance, which resolves the provider. The results go to proxyProvideJmDnsController,
 * where a null controller is rejected with a NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.bonjour.JmDnsProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideJmDnsControllerFactory implements Factory<DnsController> {
	private final ApplicationModule module;

	/**
	 * One provider feeds both the discovery argument and the publish argument of the module
	 * method.
	 */
	private final Provider<JmDnsProvider> discoveryProviderAndPublishProvider;

	public ApplicationModule_ProvideJmDnsControllerFactory(ApplicationModule module,
														   Provider<JmDnsProvider> discoveryProviderAndPublishProvider) {
		this.module = module;
		this.discoveryProviderAndPublishProvider = discoveryProviderAndPublishProvider;
	}

	public static ApplicationModule_ProvideJmDnsControllerFactory create(ApplicationModule module,
																		 Provider<JmDnsProvider> discoveryProviderAndPublishProvider) {
		return new ApplicationModule_ProvideJmDnsControllerFactory(module, discoveryProviderAndPublishProvider);
	}

	/**
	 * The provider is asked twice, once per argument, from left to right; whether the two calls
	 * return the same JmDnsProvider depends on that provider.
	 */
	public static DnsController provideInstance(ApplicationModule module,
												Provider<JmDnsProvider> discoveryProviderAndPublishProvider) {
		return proxyProvideJmDnsController(module, discoveryProviderAndPublishProvider.get(),
				discoveryProviderAndPublishProvider.get());
	}

	/**
	 * Both JmDnsProvider parameters are passed on in their given order; a null result from the
	 * module throws instead of being returned.
	 */
	public static DnsController proxyProvideJmDnsController(ApplicationModule instance,
														   JmDnsProvider discoveryProviderAndPublishProvider,
														   JmDnsProvider discoveryProviderAndPublishProvider2) {
		return (DnsController) Preconditions.checkNotNull(instance
						.provideJmDnsController(discoveryProviderAndPublishProvider,
								discoveryProviderAndPublishProvider2),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public DnsController get() {
		return provideInstance(module, discoveryProviderAndPublishProvider);
	}
}
