/*
 * Gives a DevOptionsFragment its AppSettingsStorage. injectMembers asks the stored provider for
 * one value, and injectAppStorage writes it straight into the fragment's appStorage field, which
 * therefore must be accessible from this package.
 */
package com.bridalio.remotemic.ui.view.fragment;

import dagger.MembersInjector;

import com.bridalio.remotemic.data.local.AppSettingsStorage;

import javax.inject.Provider;

public final class DevOptionsFragment_MembersInjector implements MembersInjector<DevOptionsFragment> {
  private final Provider<AppSettingsStorage> appStorageProvider;

  public DevOptionsFragment_MembersInjector(Provider<AppSettingsStorage> appStorageProvider) {
    this.appStorageProvider = appStorageProvider;
  }

  public static MembersInjector<DevOptionsFragment> create(Provider<AppSettingsStorage> appStorageProvider) {
    return new DevOptionsFragment_MembersInjector(appStorageProvider);
  }

  @Override
  public void injectMembers(DevOptionsFragment instance) {
    injectAppStorage(instance, appStorageProvider.get());
  }

  public static void injectAppStorage(DevOptionsFragment instance, AppSettingsStorage appStorage) {
    instance.appStorage = appStorage;
  }
}
