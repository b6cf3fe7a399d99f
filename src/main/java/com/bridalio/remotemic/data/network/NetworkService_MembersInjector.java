/*
 * Fills seven dependency fields of an existing NetworkService. Each dependency has its own
 * Provider, stored by the constructor or by create; injectMembers pulls one value from each
 * provider and passes it to a static inject method that assigns the matching field directly. The
 * static inject methods can also set a single field on their own. Since values are fetched at
 * injection time, a second injectMembers call on the same service replaces all seven fields with
 * what the providers return then.
 */
package com.bridalio.remotemic.data.network;

import dagger.MembersInjector;

import com.bridalio.connection.ConnectionUtils;
import com.bridalio.remotemic.common.utils.DeviceInfoUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;
import com.bridalio.remotemic.data.network.bonjour.DnsController;
import com.bridalio.remotemic.data.network.server.helper.NotificationHelper;
import com.bridalio.remotemic.data.network.util.MuteHelper;
import com.bridalio.remotemic.domain.Repository;

import javax.inject.Provider;

public final class NetworkService_MembersInjector implements MembersInjector<NetworkService> {
  /**
   * Feeds the service's jmdnsController field even though the declared type is DnsController; the
   * field name and the type are tied together only by injectJmdnsController.
   */
  private final Provider<DnsController> jmdnsControllerProvider;

  private final Provider<DeviceInfoUtils> deviceInfoUtilsProvider;

  private final Provider<ConnectionUtils> connectionUtilsProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  private final Provider<MuteHelper> muteHelperProvider;

  /**
   * The seven provider types all differ, so an argument order in create that does not match this
   * one fails to compile instead of wiring a provider into the wrong field.
   */
  public NetworkService_MembersInjector(Provider<DnsController> jmdnsControllerProvider,
      Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<ConnectionUtils> connectionUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Repository> repositoryProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<MuteHelper> muteHelperProvider) {
    this.jmdnsControllerProvider = jmdnsControllerProvider;
    this.deviceInfoUtilsProvider = deviceInfoUtilsProvider;
    this.connectionUtilsProvider = connectionUtilsProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.repositoryProvider = repositoryProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
    this.muteHelperProvider = muteHelperProvider;
  }

  /**
   * Returns the injector as MembersInjector<NetworkService>. The argument order must match the constructor's.
   */
  public static MembersInjector<NetworkService> create(
      Provider<DnsController> jmdnsControllerProvider,
      Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<ConnectionUtils> connectionUtilsProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Repository> repositoryProvider,
      Provider<AnalyticsController> analyticsControllerProvider,
      Provider<MuteHelper> muteHelperProvider) {
    return new NetworkService_MembersInjector(jmdnsControllerProvider, deviceInfoUtilsProvider, connectionUtilsProvider, notificationHelperProvider, repositoryProvider, analyticsControllerProvider, muteHelperProvider);
  }

  @Override
  public void injectMembers(NetworkService instance) {
    // Fields are set in this fixed order with one provider call each; if a provider throws, fields
    // above it are already assigned on the instance and those below keep their earlier values.
    injectJmdnsController(instance, jmdnsControllerProvider.get());
    injectDeviceInfoUtils(instance, deviceInfoUtilsProvider.get());
    injectConnectionUtils(instance, connectionUtilsProvider.get());
    injectNotificationHelper(instance, notificationHelperProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
    injectMuteHelper(instance, muteHelperProvider.get());
  }

  public static void injectJmdnsController(NetworkService instance,
      DnsController jmdnsController) {
    // Direct assignment means these NetworkService fields must be visible to this package, which
    // is NetworkService's own; making one of them private would stop this method from compiling.
    instance.jmdnsController = jmdnsController;
  }

  public static void injectDeviceInfoUtils(NetworkService instance,
      DeviceInfoUtils deviceInfoUtils) {
    instance.deviceInfoUtils = deviceInfoUtils;
  }

  public static void injectConnectionUtils(NetworkService instance,
      ConnectionUtils connectionUtils) {
    instance.connectionUtils = connectionUtils;
  }

  public static void injectNotificationHelper(NetworkService instance,
      NotificationHelper notificationHelper) {
    instance.notificationHelper = notificationHelper;
  }

  public static void injectRepository(NetworkService instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectAnalyticsController(NetworkService instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }

  public static void injectMuteHelper(NetworkService instance, MuteHelper muteHelper) {
    instance.muteHelper = muteHelper;
  }
}
