/*
 * Supplies the NotificationHelper from ApplicationModule through Dagger's Factory interface. get()
 * passes the stored module to provideInstance, which passes it to proxyProvideNotificationHelper.
 * That method calls the module and throws a NullPointerException in place of a null result.
 */
package com.bridalio.remotemic.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.bridalio.remotemic.data.network.server.helper.NotificationHelper;

public final class ApplicationModule_ProvideNotificationHelperFactory
    implements Factory<NotificationHelper> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideNotificationHelperFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ProvideNotificationHelperFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideNotificationHelperFactory(module);
  }

  /**
   * Only delegates, so callers without a factory instance can reach the same null-checked path.
   */
  public static NotificationHelper provideInstance(ApplicationModule module) {
    return proxyProvideNotificationHelper(module);
  }

  /**
   * Preconditions.checkNotNull throws a NullPointerException with this message when
   * provideNotificationHelper returns null.
   */
  public static NotificationHelper proxyProvideNotificationHelper(ApplicationModule instance) {
    return (NotificationHelper)
        Preconditions.checkNotNull(
            instance.provideNotificationHelper(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationHelper get() {
    return provideInstance(module);
  }
}
