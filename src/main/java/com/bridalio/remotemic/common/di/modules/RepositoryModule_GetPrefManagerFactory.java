package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.local.MicSettingsStorage;

import f.a.a_2;

/**
 * Supplies MicSettingsStorage through RepositoryModule.getPrefManager from the Context. The
 * JmDnsProvider, Rx publish provider and Repository factories all take this type.
 */
public final class RepositoryModule_GetPrefManagerFactory implements b_2<MicSettingsStorage> {
	private final RepositoryModule module;

	private final a_2<Context> contextProvider;

	public RepositoryModule_GetPrefManagerFactory(RepositoryModule module,
												  a_2<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static RepositoryModule_GetPrefManagerFactory create(RepositoryModule module,
																a_2<Context> contextProvider) {
		return new RepositoryModule_GetPrefManagerFactory(module, contextProvider);
	}

	public static MicSettingsStorage provideInstance(RepositoryModule module,
													 a_2<Context> contextProvider) {
		return proxyGetPrefManager(module, contextProvider.get());
	}

	/**
	 * Takes an already resolved Context. The message states that getPrefManager must not return
	 * null.
	 */
	public static MicSettingsStorage proxyGetPrefManager(RepositoryModule instance, Context context) {
		return (MicSettingsStorage) c_2.a(instance.getPrefManager(context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public MicSettingsStorage get() {
		return provideInstance(module, contextProvider);
	}
}
