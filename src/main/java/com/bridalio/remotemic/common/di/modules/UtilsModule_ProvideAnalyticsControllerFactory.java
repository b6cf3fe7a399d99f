package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import b.a.b_2;
import b.a.c_2;

import com.bridalio.remotemic.data.analytics.AnalyticsController;

import f.a.a_2;

/**
 * Supplies AnalyticsController from UtilsModule, with the Context taken from contextProvider.
 * Nothing is cached, so each get() builds through the module again.
 */
public final class UtilsModule_ProvideAnalyticsControllerFactory implements b_2<AnalyticsController> {
  private final UtilsModule module;

  private final a_2<Context> contextProvider;

  public UtilsModule_ProvideAnalyticsControllerFactory(UtilsModule module,
      a_2<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsController get() {
    return provideInstance(module, contextProvider);
  }

  /**
   * contextProvider.get() runs on each call, not in the constructor. The Context is looked up
   * every time a controller is requested.
   */
  public static AnalyticsController provideInstance(UtilsModule module,
      a_2<Context> contextProvider) {
    return proxyProvideAnalyticsController(module, contextProvider.get());
  }

  public static UtilsModule_ProvideAnalyticsControllerFactory create(UtilsModule module,
      a_2<Context> contextProvider) {
    return new UtilsModule_ProvideAnalyticsControllerFactory(module, contextProvider);
  }

  /**
   * Takes an already resolved Context, so callers that hold one can skip contextProvider.
   */
  public static AnalyticsController proxyProvideAnalyticsController(UtilsModule instance,
      Context context) {
    AnalyticsController controller = instance.provideAnalyticsController(context);
    c_2.a(controller, "Cannot return null from a non-@Nullable @Provides method");
    return controller;
  }
}
