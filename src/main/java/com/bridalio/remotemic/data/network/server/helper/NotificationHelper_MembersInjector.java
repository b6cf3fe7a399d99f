/*
 * Supplies a NotificationHelper with its Android Context: injectMembers asks the stored Provider
 * for a Context, and injectContext assigns it straight to the helper's context field, which must
 * be reachable from this package.
 */
package com.bridalio.remotemic.data.network.server.helper;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationHelper_MembersInjector implements MembersInjector<NotificationHelper> {
  private final Provider<Context> contextProvider;

  public NotificationHelper_MembersInjector(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<NotificationHelper> create(Provider<Context> contextProvider) {
    return new NotificationHelper_MembersInjector(contextProvider);
  }

  @Override
  public void injectMembers(NotificationHelper instance) {
    injectContext(instance, contextProvider.get());
  }

  public static void injectContext(NotificationHelper instance, Context context) {
    instance.context = context;
  }
}
