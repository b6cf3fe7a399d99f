/*
 * Supplies the Repository by calling RepositoryModule.getRepository with a MicSettingsStorage
 * taken from an injected Provider. MicSettingsStorage is also the type the GetPrefManager factory
 * produces. get() goes through provideInstance, which resolves the storage, and then through
 * proxyGetRepository, which calls the module and rejects a null Repository with a
 * NullPointerException.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.local.MicSettingsStorage;
import com.bridalio.remotemic.domain.Repository;

import javax.inject.Provider;

public final class RepositoryModule_GetRepositoryFactory implements Factory<Repository> {
	private final RepositoryModule module;

	/**
	 * Left unresolved until a Repository is requested; the constructor only stores it.
	 */
	private final Provider<MicSettingsStorage> pManagerProvider;

	public RepositoryModule_GetRepositoryFactory(RepositoryModule module,
												 Provider<MicSettingsStorage> pManagerProvider) {
		this.module = module;
		this.pManagerProvider = pManagerProvider;
	}

	public static RepositoryModule_GetRepositoryFactory create(RepositoryModule module,
															   Provider<MicSettingsStorage> pManagerProvider) {
		return new RepositoryModule_GetRepositoryFactory(module, pManagerProvider);
	}

	public static Repository provideInstance(RepositoryModule module,
											 Provider<MicSettingsStorage> pManagerProvider) {
		// Asks the storage provider once per call, so each Repository request uses whatever
		// storage that provider returns at that moment.
		return proxyGetRepository(module, pManagerProvider.get());
	}

	/**
	 * A null from getRepository throws a NullPointerException with the message below instead of
	 * reaching the caller.
	 */
	public static Repository proxyGetRepository(RepositoryModule instance, MicSettingsStorage pManager) {
		return (Repository) Preconditions
				.checkNotNull(instance.getRepository(pManager), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public Repository get() {
		return provideInstance(module, pManagerProvider);
	}
}
