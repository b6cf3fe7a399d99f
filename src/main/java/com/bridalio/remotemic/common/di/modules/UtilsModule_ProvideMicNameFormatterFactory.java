package com.bridalio.remotemic.common.di.modules;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter;

/**
 * Supplies MicNameFormatter from UtilsModule. No Context is needed, and no instance is kept
 * between get() calls.
 */
public final class UtilsModule_ProvideMicNameFormatterFactory implements b_2<MicNameFormatter> {
  private final UtilsModule module;

  public UtilsModule_ProvideMicNameFormatterFactory(UtilsModule module) {
    this.module = module;
  }

  @Override
  public MicNameFormatter get() {
    return provideInstance(module);
  }

  public static MicNameFormatter provideInstance(UtilsModule module) {
    return proxyProvideMicNameFormatter(module);
  }

  public static UtilsModule_ProvideMicNameFormatterFactory create(UtilsModule module) {
    return new UtilsModule_ProvideMicNameFormatterFactory(module);
  }

  public static MicNameFormatter proxyProvideMicNameFormatter(UtilsModule instance) {
    MicNameFormatter formatter = instance.provideMicNameFormatter();
    c_2.a(formatter, "Cannot return null from a non-@Nullable @Provides method");
    return formatter;
  }
}
