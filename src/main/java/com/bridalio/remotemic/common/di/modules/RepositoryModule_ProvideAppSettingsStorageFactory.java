/*
 * Supplies AppSettingsStorage by calling RepositoryModule.provideAppSettingsStorage with a Context
 * taken from an injected Provider. get() goes through provideInstance, which resolves the Context.
 * It then goes through proxyProvideAppSettingsStorage, which calls the module and throws a
 * NullPointerException instead of returning null.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.local.AppSettingsStorage;

import javax.inject.Provider;

public final class RepositoryModule_ProvideAppSettingsStorageFactory implements Factory<AppSettingsStorage> {
	private final RepositoryModule module;

	/**
	 * Resolved only when storage is requested; the constructor only stores the provider.
	 */
	private final Provider<Context> contextProvider;

	public RepositoryModule_ProvideAppSettingsStorageFactory(RepositoryModule module,
															 Provider<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static RepositoryModule_ProvideAppSettingsStorageFactory create(RepositoryModule module,
																		   Provider<Context> contextProvider) {
		return new RepositoryModule_ProvideAppSettingsStorageFactory(module, contextProvider);
	}

	public static AppSettingsStorage provideInstance(RepositoryModule module,
													 Provider<Context> contextProvider) {
		// The Context provider is asked once per call, so each request uses whatever Context that
		// provider returns at that moment.
		return proxyProvideAppSettingsStorage(module, contextProvider.get());
	}

	/**
	 * A null from provideAppSettingsStorage raises a NullPointerException carrying the message
	 * below.
	 */
	public static AppSettingsStorage proxyProvideAppSettingsStorage(RepositoryModule instance,
																	Context context) {
		return (AppSettingsStorage) Preconditions.checkNotNull(instance.provideAppSettingsStorage(context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public AppSettingsStorage get() {
		return provideInstance(module, contextProvider);
	}
}
