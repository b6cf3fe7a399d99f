package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;

import f.a.a_2;

/**
 * Supplies DeviceInfoUtils from UtilsModule using a Context from contextProvider. No result is
 * kept, so each get() goes back to the module.
 */
public final class UtilsModule_ProvideDeviceInfoUtilsFactory implements b_2<DeviceInfoUtils> {
  private final UtilsModule module;

  private final a_2<Context> contextProvider;

  public UtilsModule_ProvideDeviceInfoUtilsFactory(UtilsModule module,
      a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfoUtils get() {
    return provideInstance(module, contextProvider);
  }

  /**
   * The Context is fetched from contextProvider on every call, not when the factory is created.
   */
  public static DeviceInfoUtils provideInstance(UtilsModule module,
      a_2<Context> contextProvider) {
    return proxyProvideDeviceInfoUtils(module, contextProvider.get());
  }

  public static UtilsModule_ProvideDeviceInfoUtilsFactory create(UtilsModule module,
      a_2<Context> contextProvider) {
    return new UtilsModule_ProvideDeviceInfoUtilsFactory(module, contextProvider);
  }

  /**
   * Takes a ready Context for callers that bypass contextProvider.
   */
  public static DeviceInfoUtils proxyProvideDeviceInfoUtils(UtilsModule instance, Context context) {
    DeviceInfoUtils utils = instance.provideDeviceInfoUtils(context);
    c_2.a(utils, "Cannot return null from a non-@Nullable @Provides method");
    return utils;
  }
}
