/*
 * Provides a MicNameFormatter to Dagger from UtilsModule.provideMicNameFormatter, which takes no
 * arguments, so the factory holds only the module. get passes through provideInstance to the
 * static proxy, which calls the module and null-checks the formatter.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameFormatter;

public final class UtilsModule_ProvideMicNameFormatterFactory implements Factory<MicNameFormatter> {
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
    // Every call goes back to the module; whether the same formatter comes back each time depends
    // on the module, not on this factory.
    Preconditions.checkNotNull(formatter, "Cannot return null from a non-@Nullable @Provides method");
    return formatter;
  }
}
