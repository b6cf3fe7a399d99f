/*
 * Produces a ConnectionUtils for Dagger by passing a Context, fetched from contextProvider, into
 * UtilsModule.provideConnectionUtils. The chain is get, then provideInstance, then the static
 * proxy, and the static methods let callers skip the instance when they already hold a module and
 * Context.
 */
package com.bridalio.remotemic.common.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.connection.ConnectionUtils;

import javax.inject.Provider;

public final class UtilsModule_ProvideConnectionUtilsFactory implements Factory<ConnectionUtils> {
  private final UtilsModule module;

  private final Provider<Context> contextProvider;

  public UtilsModule_ProvideConnectionUtilsFactory(UtilsModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionUtils get() {
    return provideInstance(module, contextProvider);
  }

  public static ConnectionUtils provideInstance(UtilsModule module,
      Provider<Context> contextProvider) {
    return proxyProvideConnectionUtils(module, contextProvider.get());
  }

  public static UtilsModule_ProvideConnectionUtilsFactory create(UtilsModule module,
      Provider<Context> contextProvider) {
    return new UtilsModule_ProvideConnectionUtilsFactory(module, contextProvider);
  }

  public static ConnectionUtils proxyProvideConnectionUtils(UtilsModule instance, Context context) {
    ConnectionUtils utils = instance.provideConnectionUtils(context);
    // Rejects a null module result with a NullPointerException carrying this message, so
    // dependents never receive a missing ConnectionUtils.
    Preconditions.checkNotNull(utils, "Cannot return null from a non-@Nullable @Provides method");
    return utils;
  }
}
