/*
 * Builds an AnalyticsController for Dagger from UtilsModule plus a Context. get forwards to
 * provideInstance, which resolves the Context and passes it to the static proxy, where the module
 * does the actual creation and the result is checked for null.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.analytics.AnalyticsController;

import javax.inject.Provider;

public final class UtilsModule_ProvideAnalyticsControllerFactory implements Factory<AnalyticsController> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  public UtilsModule_ProvideAnalyticsControllerFactory(UtilsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsController get() {
    return provideInstance(module, contextProvider);
  }

  public static AnalyticsController provideInstance(UtilsModule module,
      Provider<Context> contextProvider) {
    // The Context is pulled from its provider on every call rather than once in the constructor,
    // so that provider's own scoping decides which Context the module sees.
    return proxyProvideAnalyticsController(module, contextProvider.get());
  }

  public static UtilsModule_ProvideAnalyticsControllerFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideAnalyticsControllerFactory(module, contextProvider);
  }

  public static AnalyticsController proxyProvideAnalyticsController(UtilsModule instance,
      Context context) {
    AnalyticsController controller = instance.provideAnalyticsController(context);
    Preconditions.checkNotNull(controller, "Cannot return null from a non-@Nullable @Provides method");
    return controller;
  }
}
