/*
 * Gives an AboutFragment its AppSettingsStorage: injectMembers takes one value from the stored
 * provider, and injectAppStorage assigns it to the fragment's appStorage field, which must be
 * visible to this package for the direct write to compile.
 */
package com.bridalio.remotemic.ui.view.fragment;

import dagger.MembersInjector;

import com.bridalio.remotemic.data.local.AppSettingsStorage;

import javax.inject.Provider;

public final class AboutFragment_MembersInjector implements MembersInjector<AboutFragment> {
  private final Provider<AppSettingsStorage> appStorageProvider;

  public AboutFragment_MembersInjector(Provider<AppSettingsStorage> appStorageProvider) {
    this.appStorageProvider = appStorageProvider;
  }

  public static MembersInjector<AboutFragment> create(Provider<AppSettingsStorage> appStorageProvider) {
    return new AboutFragment_MembersInjector(appStorageProvider);
  }

  @Override
  public void injectMembers(AboutFragment instance) {
    injectAppStorage(instance, appStorageProvider.get());
  }

  public static void injectAppStorage(AboutFragment instance, AppSettingsStorage appStorage) {
    instance.appStorage = appStorage;
  }
}
