package com.bridalio.remotemic.ui.view.fragment;

import b.b_2;

import com.bridalio.remotemic.data.local.AppSettingsStorage;

import f.a.a_2;

public final class AboutFragment_MembersInjector implements b_2<AboutFragment> {
  private final a_2<AppSettingsStorage> appStorageProvider;

  public AboutFragment_MembersInjector(a_2<AppSettingsStorage> appStorageProvider) {
    this.appStorageProvider = appStorageProvider;
  }

  public static b_2<AboutFragment> create(a_2<AppSettingsStorage> appStorageProvider) {
    return new AboutFragment_MembersInjector(appStorageProvider);
  }

  /**
   * Calls get() once per call, so reinjecting overwrites appStorage.
   */
  @Override
  public void injectMembers(AboutFragment instance) {
    injectAppStorage(instance, appStorageProvider.get());
  }

  /**
   * Assigns the field directly, so appStorage must stay visible from this package.
   */
  public static void injectAppStorage(AboutFragment instance, AppSettingsStorage appStorage) {
    instance.appStorage = appStorage;
  }
}
