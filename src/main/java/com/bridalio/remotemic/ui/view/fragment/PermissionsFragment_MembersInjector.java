package com.bridalio.remotemic.ui.view.fragment;

import b.b_2;

import com.bridalio.remotemic.common.utils.LottieUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;

import f.a.a_2;

public final class PermissionsFragment_MembersInjector implements b_2<PermissionsFragment> {
  private final a_2<LottieUtils> lottieUtilsProvider;

  private final a_2<AnalyticsController> analyticsControllerProvider;

  public PermissionsFragment_MembersInjector(a_2<LottieUtils> lottieUtilsProvider,
      a_2<AnalyticsController> analyticsControllerProvider) {
    this.lottieUtilsProvider = lottieUtilsProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static b_2<PermissionsFragment> create(a_2<LottieUtils> lottieUtilsProvider,
      a_2<AnalyticsController> analyticsControllerProvider) {
    return new PermissionsFragment_MembersInjector(lottieUtilsProvider, analyticsControllerProvider);
  }

  /**
   * Fills lottieUtils before analyticsController, with one get() per source per call. Other fields
   * of the fragment are untouched.
   */
  @Override
  public void injectMembers(PermissionsFragment instance) {
    injectLottieUtils(instance, lottieUtilsProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  /**
   * These static methods assign fields directly, so lottieUtils and analyticsController must stay
   * visible from this package.
   */
  public static void injectLottieUtils(PermissionsFragment instance, LottieUtils lottieUtils) {
    instance.lottieUtils = lottieUtils;
  }

  public static void injectAnalyticsController(PermissionsFragment instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
