/*
 * Provides a MicNameValidator to Dagger by calling the argument-free
 * UtilsModule.provideMicNameValidator through get, provideInstance and the static proxy in turn.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.ui.auxiliary.micname.validation.MicNameValidator;

public final class UtilsModule_ProvideMicNameValidatorFactory implements Factory<MicNameValidator> {
  private final UtilsModule module;

  public UtilsModule_ProvideMicNameValidatorFactory(UtilsModule module) {
    this.module = module;
  }

  @Override
  public MicNameValidator get() {
    return provideInstance(module);
  }

  public static MicNameValidator provideInstance(UtilsModule module) {
    return proxyProvideMicNameValidator(module);
  }

  public static UtilsModule_ProvideMicNameValidatorFactory create(UtilsModule module) {
    return new UtilsModule_ProvideMicNameValidatorFactory(module);
  }

  public static MicNameValidator proxyProvideMicNameValidator(UtilsModule instance) {
    MicNameValidator validator = instance.provideMicNameValidator();
    // Turns a null validator from the module into a NullPointerException carrying this message;
    // otherwise the module's object is returned as is, with nothing cached here.
    Preconditions.checkNotNull(validator, "Cannot return null from a non-@Nullable @Provides method");
    return validator;
  }
}
