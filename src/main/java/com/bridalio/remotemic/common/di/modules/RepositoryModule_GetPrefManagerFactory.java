/*
 * Supplies MicSettingsStorage by calling RepositoryModule.getPrefManager with a Context taken from
 * an injected Provider. get() goes through provideInstance, which resolves the Context. It then
 * goes through proxyGetPrefManager, which calls the module and throws a NullPointerException
 * instead of returning null.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.local.MicSettingsStorage;

import javax.inject.Provider;

public final class RepositoryModule_GetPrefManagerFactory implements Factory<MicSettingsStorage> {
	private final RepositoryModule module;

	/**
	 * Resolved only when storage is requested, never at construction.
	 */
	private final Provider<Context> contextProvider;

	public RepositoryModule_GetPrefManagerFactory(RepositoryModule module,
												  Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static RepositoryModule_GetPrefManagerFactory create(RepositoryModule module,
																Provider<Context> contextProvider) {
		return new RepositoryModule_GetPrefManagerFactory(module, contextProvider);
	}

	public static MicSettingsStorage provideInstance(RepositoryModule module,
													 Provider<Context> contextProvider) {
		// The Context provider is asked once per call, so each request sees whatever Context it
		// returns then.
		return proxyGetPrefManager(module, contextProvider.get());
	}

	/**
	 * A null from getPrefManager raises a NullPointerException carrying the message below.
	 */
	public static MicSettingsStorage proxyGetPrefManager(RepositoryModule instance, Context context) {
		return (MicSettingsStorage) Preconditions.checkNotNull(instance.getPrefManager(context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public MicSettingsStorage get() {
		return provideInstance(module, contextProvider);
	}
}
