/*
 * Hands a MicFragment its AnalyticsController by taking a value from the stored provider and
 * assigning it directly to the fragment's analyticsController field.
 */
package com.bridalio.remotemic.ui.view.fragment;

import dagger.MembersInjector;

import com.bridalio.remotemic.data.analytics.AnalyticsController;

import javax.inject.Provider;

public final class MicFragment_MembersInjector implements MembersInjector<MicFragment> {
  private final Provider<AnalyticsController> analyticsControllerProvider;

  public MicFragment_MembersInjector(Provider<AnalyticsController> analyticsControllerProvider) {
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static MembersInjector<MicFragment> create(Provider<AnalyticsController> analyticsControllerProvider) {
    return new MicFragment_MembersInjector(analyticsControllerProvider);
  }

  /**
   * Fetches from the provider on every call, so injecting the same fragment again replaces its
   * analyticsController with whatever the provider returns then.
   */
  @Override
  public void injectMembers(MicFragment instance) {
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  public static void injectAnalyticsController(MicFragment instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
