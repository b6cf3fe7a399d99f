package com.bridalio.remotemic.ui.view.fragment;

import b.b_2;

import com.bridalio.remotemic.data.analytics.AnalyticsController;

import f.a.a_2;

public final class MicFragment_MembersInjector implements b_2<MicFragment> {
  private final a_2<AnalyticsController> analyticsControllerProvider;

  public MicFragment_MembersInjector(a_2<AnalyticsController> analyticsControllerProvider) {
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static b_2<MicFragment> create(a_2<AnalyticsController> analyticsControllerProvider) {
    return new MicFragment_MembersInjector(analyticsControllerProvider);
  }

  /**
   * Only analyticsController is set here. Any other field of MicFragment is left as it was.
   */
  @Override
  public void injectMembers(MicFragment instance) {
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  /**
   * This is a direct field write, so analyticsController must not become private in MicFragment.
   */
  public static void injectAnalyticsController(MicFragment instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
