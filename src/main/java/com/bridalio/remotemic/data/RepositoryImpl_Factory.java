package com.bridalio.remotemic.data;

import b.a.b_2;

import com.bridalio.remotemic.data.local.MicSettingsStorage;

import f.a.a_2;

/**
 * Builds a new RepositoryImpl on every get(). Nothing here keeps an instance between calls.
 */
public final class RepositoryImpl_Factory implements b_2<RepositoryImpl> {
  private final a_2<MicSettingsStorage> pManagerProvider;

  public RepositoryImpl_Factory(a_2<MicSettingsStorage> pManagerProvider) {
    this.pManagerProvider = pManagerProvider;
  }

  @Override
  public RepositoryImpl get() {
    return provideInstance(pManagerProvider);
  }

  public static RepositoryImpl provideInstance(a_2<MicSettingsStorage> pManagerProvider) {
    return new RepositoryImpl(pManagerProvider.get());
  }

  public static RepositoryImpl_Factory create(a_2<MicSettingsStorage> pManagerProvider) {
    return new RepositoryImpl_Factory(pManagerProvider);
  }

  /**
   * Same construction as provideInstance, for callers that already hold a MicSettingsStorage.
   */
  public static RepositoryImpl newRepositoryImpl(MicSettingsStorage pManager) {
    return new RepositoryImpl(pManager);
  }
}
