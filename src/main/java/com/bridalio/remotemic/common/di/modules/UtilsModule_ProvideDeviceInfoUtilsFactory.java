/*
 * Creates a DeviceInfoUtils for Dagger through UtilsModule.provideDeviceInfoUtils, giving it a
 * Context taken from contextProvider at the moment get is called. get delegates to
 * provideInstance, which delegates to the static proxy that calls the module and checks the
 * result.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;

import javax.inject.Provider;

public final class UtilsModule_ProvideDeviceInfoUtilsFactory implements Factory<DeviceInfoUtils> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  public UtilsModule_ProvideDeviceInfoUtilsFactory(UtilsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfoUtils get() {
    return provideInstance(module, contextProvider);
  }

  public static DeviceInfoUtils provideInstance(UtilsModule module,
      Provider<Context> contextProvider) {
    // A fresh contextProvider.get happens on each call; this factory keeps no copy of the Context
    // or of the result.
    return proxyProvideDeviceInfoUtils(module, contextProvider.get());
  }

  public static UtilsModule_ProvideDeviceInfoUtilsFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideDeviceInfoUtilsFactory(module, contextProvider);
  }

  public static DeviceInfoUtils proxyProvideDeviceInfoUtils(UtilsModule instance, Context context) {
    DeviceInfoUtils utils = instance.provideDeviceInfoUtils(context);
    Preconditions.checkNotNull(utils, "Cannot return null from a non-@Nullable @Provides method");
    return utils;
  }
}
