/*
 * Produces an NsdManagerPublishProvider by handing ApplicationModule a Context taken from an
 * injected Provider. get() goes through provideInstance, which resolves the Context. It then goes
 * through proxyProvideNsdPublishProvider, which calls the module and rejects a null result with a
 * NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.bonjour.NsdManagerPublishProvider;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNsdPublishProviderFactory implements Factory<NsdManagerPublishProvider> {
	private final ApplicationModule module;

	/**
	 * Left unresolved until a publish provider is requested; the factory's constructor never calls
	 * it.
	 */
	private final Provider<Context> contextProvider;

	public ApplicationModule_ProvideNsdPublishProviderFactory(ApplicationModule module,
															  Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static ApplicationModule_ProvideNsdPublishProviderFactory create(ApplicationModule module,
																			Provider<Context> contextProvider) {
		return new ApplicationModule_ProvideNsdPublishProviderFactory(module, contextProvider);
	}

	public static NsdManagerPublishProvider provideInstance(ApplicationModule module,
															Provider<Context> contextProvider) {
		// The Context provider is asked once per call, so each request uses whatever Context that
		// provider returns at that moment.
		return proxyProvideNsdPublishProvider(module, contextProvider.get());
	}

	public static NsdManagerPublishProvider proxyProvideNsdPublishProvider(ApplicationModule instance,
																		   Context context) {
		return (NsdManagerPublishProvider) Preconditions.checkNotNull(instance.provideNsdPublishProvider(context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public NsdManagerPublishProvider get() {
		return provideInstance(module, contextProvider);
	}
}
