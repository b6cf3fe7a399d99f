/*
 * Sets the two injected fields of a MicApplication. At every call, injectMembers calls get() on
 * each provider, device info first, and passes the results to the static inject methods. Those
 * methods assign the instance's fields directly, so the fields cannot be private. The static
 * methods also let a component inject from its own providers without building this class; create
 * only wraps the two providers.
 */
package com.bridalio.remotemic.common.app;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class MicApplication_MembersInjector implements MembersInjector<MicApplication> {
  private final Provider<DeviceInfoUtils> deviceInfoUtilsProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  public MicApplication_MembersInjector(Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    this.deviceInfoUtilsProvider = deviceInfoUtilsProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static MembersInjector<MicApplication> create(
      Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    return new MicApplication_MembersInjector(deviceInfoUtilsProvider, analyticsControllerProvider);
  }

  @Override
  public void injectMembers(MicApplication instance) {
    injectDeviceInfoUtils(instance, deviceInfoUtilsProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  public static void injectDeviceInfoUtils(MicApplication instance, DeviceInfoUtils deviceInfoUtils) {
    instance.deviceInfoUtils = deviceInfoUtils;
  }

  public static void injectAnalyticsController(MicApplication instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
