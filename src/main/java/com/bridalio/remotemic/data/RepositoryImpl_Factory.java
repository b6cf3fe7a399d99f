/*
 * Builds a RepositoryImpl for Dagger by calling its constructor with a MicSettingsStorage, with no
 * module and no null check involved. get pulls a storage from the provider each time and
 * constructs a new RepositoryImpl, so every call yields a distinct repository object.
 */
package com.bridalio.remotemic.data;

import dagger.internal.Factory;

import com.bridalio.remotemic.data.local.MicSettingsStorage;

import javax.inject.Provider;

public final class RepositoryImpl_Factory implements Factory<RepositoryImpl> {
  private final Provider<MicSettingsStorage> pManagerProvider;

  public RepositoryImpl_Factory(Provider<MicSettingsStorage> pManagerProvider) {
    this.pManagerProvider = pManagerProvider;
  }

  @Override
  public RepositoryImpl get() {
    return provideInstance(pManagerProvider);
  }

  public static RepositoryImpl provideInstance(Provider<MicSettingsStorage> pManagerProvider) {
    return new RepositoryImpl(pManagerProvider.get());
  }

  public static RepositoryImpl_Factory create(Provider<MicSettingsStorage> pManagerProvider) {
    return new RepositoryImpl_Factory(pManagerProvider);
  }

  /**
   * Takes the storage directly instead of a Provider, for callers that already hold one.
   */
  public static RepositoryImpl newRepositoryImpl(MicSettingsStorage pManager) {
    return new RepositoryImpl(pManager);
  }
}
