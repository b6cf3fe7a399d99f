/*
 * Sets the two dependencies a PermissionsFragment reads, a LottieUtils and an AnalyticsController.
 * Each has its own stored Provider. injectMembers pulls one value from each and routes it through
 * a static method that assigns the fragment field directly, so both fields must be visible to this
 * package.
 */
package com.bridalio.remotemic.ui.view.fragment;

import dagger.MembersInjector;

import com.bridalio.remotemic.common.utils.LottieUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;

import javax.inject.Provider;

public final class PermissionsFragment_MembersInjector implements MembersInjector<PermissionsFragment> {
  private final Provider<LottieUtils> lottieUtilsProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  public PermissionsFragment_MembersInjector(Provider<LottieUtils> lottieUtilsProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    this.lottieUtilsProvider = lottieUtilsProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static MembersInjector<PermissionsFragment> create(Provider<LottieUtils> lottieUtilsProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    return new PermissionsFragment_MembersInjector(lottieUtilsProvider, analyticsControllerProvider);
  }

  /**
   * The Lottie helper is written before the analytics controller. Both providers are queried on
   * every call, so a repeated injection overwrites both fields.
   */
  @Override
  public void injectMembers(PermissionsFragment instance) {
    injectLottieUtils(instance, lottieUtilsProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  public static void injectLottieUtils(PermissionsFragment instance, LottieUtils lottieUtils) {
    instance.lottieUtils = lottieUtils;
  }

  public static void injectAnalyticsController(PermissionsFragment instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
