package com.bridalio.remotemic.data.network.server.helper;

import android.content.Context;

import b.b_2;

import f.a.a_2;

public final class NotificationHelper_MembersInjector implements b_2<NotificationHelper> {
  private final a_2<Context> contextProvider;

  public NotificationHelper_MembersInjector(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static b_2<NotificationHelper> create(a_2<Context> contextProvider) {
    return new NotificationHelper_MembersInjector(contextProvider);
  }

  /**
   * Reads the context source once per call.
   */
  @Override
  public void injectMembers(NotificationHelper instance) {
    injectContext(instance, contextProvider.get());
  }

  /**
   * Writes the context field directly, so the field must stay visible from this package.
   */
  public static void injectContext(NotificationHelper instance, Context context) {
    instance.context = context;
  }
}
