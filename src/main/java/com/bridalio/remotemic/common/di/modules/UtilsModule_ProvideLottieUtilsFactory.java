package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.common.utils.LottieUtils;

import f.a.a_2;

/**
 * Supplies LottieUtils from UtilsModule using a Context from contextProvider. Nothing is stored,
 * so each get() asks the module again.
 */
public final class UtilsModule_ProvideLottieUtilsFactory implements b_2<LottieUtils> {
  private final UtilsModule module;

  private final a_2<Context> contextProvider;

  public UtilsModule_ProvideLottieUtilsFactory(UtilsModule module, a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LottieUtils get() {
    return provideInstance(module, contextProvider);
  }

  /**
   * contextProvider.get() runs on each call rather than once in the constructor.
   */
  public static LottieUtils provideInstance(UtilsModule module, a_2<Context> contextProvider) {
    return proxyProvideLottieUtils(module, contextProvider.get());
  }

  public static UtilsModule_ProvideLottieUtilsFactory create(UtilsModule module,
      a_2<Context> contextProvider) {
    return new UtilsModule_ProvideLottieUtilsFactory(module, contextProvider);
  }

  /**
   * Takes a ready Context for callers that skip contextProvider.
   */
  public static LottieUtils proxyProvideLottieUtils(UtilsModule instance, Context context) {
    LottieUtils utils = instance.provideLottieUtils(context);
    c_2.a(utils, "Cannot return null from a non-@Nullable @Provides method");
    return utils;
  }
}
