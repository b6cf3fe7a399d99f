package com.bridalio.remotemic.ui.view.fragment;

import b.b_2;

import com.bridalio.remotemic.data.local.AppSettingsStorage;

import f.a.a_2;

/**
 * Fills one settings field on each injectMembers call. Other fields of the fragment are not
 * touched.
 */
public final class DevOptionsFragment_MembersInjector implements b_2<DevOptionsFragment> {
  private final a_2<AppSettingsStorage> appStorageProvider;

  public DevOptionsFragment_MembersInjector(a_2<AppSettingsStorage> appStorageProvider) {
    this.appStorageProvider = appStorageProvider;
  }

  public static b_2<DevOptionsFragment> create(a_2<AppSettingsStorage> appStorageProvider) {
    return new DevOptionsFragment_MembersInjector(appStorageProvider);
  }

  @Override
  public void injectMembers(DevOptionsFragment instance) {
    injectAppStorage(instance, appStorageProvider.get());
  }

  /**
   * Writes appStorage directly, so that field must stay accessible from this package.
   */
  public static void injectAppStorage(DevOptionsFragment instance, AppSettingsStorage appStorage) {
    instance.appStorage = appStorage;
  }
}
