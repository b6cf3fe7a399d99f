/*
 * Fills the three dependency fields of an HttpServerController after the object already exists,
 * using Dagger member injection. The constructor or create keeps one Provider per dependency.
 * injectMembers pulls a value from each provider and hands it to a matching static method, which
 * writes the field directly. Those static methods can also be called on their own with ready
 * values, bypassing the providers.
 */
package com.bridalio.remotemic.data.network.server.controller;

import dagger.MembersInjector;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;
import com.bridalio.remotemic.data.local.AppSettingsStorage;

import javax.inject.Provider;

public final class HttpServerController_MembersInjector implements MembersInjector<HttpServerController> {
  private final Provider<DeviceInfoUtils> deviceInfoUtilsProvider;

  private final Provider<AppSettingsStorage> appSettingsStorageProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  public HttpServerController_MembersInjector(
      Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<AppSettingsStorage> appSettingsStorageProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    this.deviceInfoUtilsProvider = deviceInfoUtilsProvider;
    this.appSettingsStorageProvider = appSettingsStorageProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static MembersInjector<HttpServerController> create(
      Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<AppSettingsStorage> appSettingsStorageProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    return new HttpServerController_MembersInjector(deviceInfoUtilsProvider, appSettingsStorageProvider, analyticsControllerProvider);
  }

  /**
   * Calls get() on every provider each time it runs, so how each provider is bound decides whether
   * the instance gets a shared object or a new one. The three fields are written in the order
   * device info, settings, analytics.
   */
  @Override
  public void injectMembers(HttpServerController instance) {
    injectDeviceInfoUtils(instance, deviceInfoUtilsProvider.get());
    injectAppSettingsStorage(instance, appSettingsStorageProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  /**
   * Assigns the field directly rather than through a setter, so HttpServerController must keep
   * deviceInfoUtils visible to this package.
   */
  public static void injectDeviceInfoUtils(HttpServerController instance,
      DeviceInfoUtils deviceInfoUtils) {
    instance.deviceInfoUtils = deviceInfoUtils;
  }

  public static void injectAppSettingsStorage(HttpServerController instance,
      AppSettingsStorage appSettingsStorage) {
    instance.appSettingsStorage = appSettingsStorage;
  }

  public static void injectAnalyticsController(HttpServerController instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
