package com.bridalio.remotemic.data.network.server.controller;

import b.b_2;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;
import com.bridalio.remotemic.data.local.AppSettingsStorage;

import f.a.a_2;

/**
 * Sets the three fields of a HttpServerController that already exists. It does not create the
 * controller.
 */
public final class HttpServerController_MembersInjector implements b_2<HttpServerController> {
  private final a_2<DeviceInfoUtils> deviceInfoUtilsProvider;

  private final a_2<AppSettingsStorage> appSettingsStorageProvider;

  private final a_2<AnalyticsController> analyticsControllerProvider;

  public HttpServerController_MembersInjector(
      a_2<DeviceInfoUtils> deviceInfoUtilsProvider,
      a_2<AppSettingsStorage> appSettingsStorageProvider,
      a_2<AnalyticsController> analyticsControllerProvider) {
    this.deviceInfoUtilsProvider = deviceInfoUtilsProvider;
    this.appSettingsStorageProvider = appSettingsStorageProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static b_2<HttpServerController> create(
      a_2<DeviceInfoUtils> deviceInfoUtilsProvider,
      a_2<AppSettingsStorage> appSettingsStorageProvider,
      a_2<AnalyticsController> analyticsControllerProvider) {
    return new HttpServerController_MembersInjector(deviceInfoUtilsProvider, appSettingsStorageProvider, analyticsControllerProvider);
  }

  /**
   * Calls get() on each stored source once per call and assigns the result, so injecting the same
   * instance twice replaces all three fields.
   */
  @Override
  public void injectMembers(HttpServerController instance) {
    injectDeviceInfoUtils(instance, deviceInfoUtilsProvider.get());
    injectAppSettingsStorage(instance, appSettingsStorageProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  /**
   * The inject methods write the fields directly, so those fields must stay visible from this
   * package. Making one private breaks compilation here.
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
