/*
 * Supplies LottieUtils to Dagger by calling UtilsModule.provideLottieUtils with a Context resolved
 * from contextProvider. Calls flow from get to provideInstance to the static proxy to the module;
 * create is a static shorthand for the constructor.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.common.utils.LottieUtils;

import javax.inject.Provider;

public final class UtilsModule_ProvideLottieUtilsFactory implements Factory<LottieUtils> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  public UtilsModule_ProvideLottieUtilsFactory(UtilsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LottieUtils get() {
    return provideInstance(module, contextProvider);
  }

  public static LottieUtils provideInstance(UtilsModule module, Provider<Context> contextProvider) {
    return proxyProvideLottieUtils(module, contextProvider.get());
  }

  public static UtilsModule_ProvideLottieUtilsFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideLottieUtilsFactory(module, contextProvider);
  }

  public static LottieUtils proxyProvideLottieUtils(UtilsModule instance, Context context) {
    LottieUtils utils = instance.provideLottieUtils(context);
    // A null LottieUtils from the module fails here with a NullPointerException and this message,
    // so the error surfaces at the provision site rather than later in a dependent.
    Preconditions.checkNotNull(utils, "Cannot return null from a non-@Nullable @Provides method");
    return utils;
  }
}
