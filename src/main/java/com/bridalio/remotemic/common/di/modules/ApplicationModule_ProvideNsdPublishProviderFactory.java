package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.network.bonjour.NsdManagerPublishProvider;

import f.a.a_2;

/**
 * Supplies the NsdManagerPublishProvider, built from the Context. Each get() resolves the Context
 * again and calls provideNsdPublishProvider anew.
 */
public final class ApplicationModule_ProvideNsdPublishProviderFactory implements b_2<NsdManagerPublishProvider> {
	private final ApplicationModule module;

	private final a_2<Context> contextProvider;

	public ApplicationModule_ProvideNsdPublishProviderFactory(ApplicationModule module,
															  a_2<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static ApplicationModule_ProvideNsdPublishProviderFactory create(ApplicationModule module,
																			a_2<Context> contextProvider) {
		return new ApplicationModule_ProvideNsdPublishProviderFactory(module, contextProvider);
	}

	public static NsdManagerPublishProvider provideInstance(ApplicationModule module,
															a_2<Context> contextProvider) {
		return proxyProvideNsdPublishProvider(module, contextProvider.get());
	}

	/**
	 * Takes an already resolved Context. The message states that the module must not return null
	 * here.
	 */
	public static NsdManagerPublishProvider proxyProvideNsdPublishProvider(ApplicationModule instance,
																		   Context context) {
		return (NsdManagerPublishProvider) c_2.a(instance.provideNsdPublishProvider(context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public NsdManagerPublishProvider get() {
		return provideInstance(module, contextProvider);
	}
}
