package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.local.AppSettingsStorage;

import f.a.a_2;

/**
 * Supplies AppSettingsStorage from the Context through RepositoryModule. Each get() resolves the
 * Context again and calls provideAppSettingsStorage anew, with nothing cached here.
 */
public final class RepositoryModule_ProvideAppSettingsStorageFactory implements b_2<AppSettingsStorage> {
	private final RepositoryModule module;

	private final a_2<Context> contextProvider;

	public RepositoryModule_ProvideAppSettingsStorageFactory(RepositoryModule module,
															 a_2<Context> contextProvider) {
		this.module = module;
		this.contextProvider = contextProvider;
	}

	public static RepositoryModule_ProvideAppSettingsStorageFactory create(RepositoryModule module,
																		   a_2<Context> contextProvider) {
		return new RepositoryModule_ProvideAppSettingsStorageFactory(module, contextProvider);
	}

	public static AppSettingsStorage provideInstance(RepositoryModule module,
													 a_2<Context> contextProvider) {
		return proxyProvideAppSettingsStorage(module, contextProvider.get());
	}

	/**
	 * Takes an already resolved Context. The message states that provideAppSettingsStorage must
	 * not return null.
	 */
	public static AppSettingsStorage proxyProvideAppSettingsStorage(RepositoryModule instance,
																	Context context) {
		return (AppSettingsStorage) c_2.a(instance.provideAppSettingsStorage(context),
				"Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public AppSettingsStorage get() {
		return provideInstance(module, contextProvider);
	}
}
