/*
 * Completes an AudioSourcesDialogFragment after the fragment object exists by writing its
 * device-info, repository and analytics fields. The constructor or create stores one Provider per
 * dependency. injectMembers fetches a value from each provider and passes it to the matching
 * static method, which assigns the field directly.
 */
package com.bridalio.remotemic.ui.view.dialog;

import dagger.MembersInjector;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;
import com.bridalio.remotemic.data.analytics.AnalyticsController;
import com.bridalio.remotemic.domain.Repository;

import javax.inject.Provider;

public final class AudioSourcesDialogFragment_MembersInjector implements MembersInjector<AudioSourcesDialogFragment> {
  private final Provider<DeviceInfoUtils> deviceInfoUtilsProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<AnalyticsController> analyticsControllerProvider;

  public AudioSourcesDialogFragment_MembersInjector(Provider<DeviceInfoUtils> deviceInfoUtilsProvider,
      Provider<Repository> repositoryProvider, Provider<AnalyticsController> analyticsControllerProvider) {
    this.deviceInfoUtilsProvider = deviceInfoUtilsProvider;
    this.repositoryProvider = repositoryProvider;
    this.analyticsControllerProvider = analyticsControllerProvider;
  }

  public static MembersInjector<AudioSourcesDialogFragment> create(
      Provider<DeviceInfoUtils> deviceInfoUtilsProvider, Provider<Repository> repositoryProvider,
      Provider<AnalyticsController> analyticsControllerProvider) {
    return new AudioSourcesDialogFragment_MembersInjector(deviceInfoUtilsProvider, repositoryProvider, analyticsControllerProvider);
  }

  /**
   * This injector sets the three fields only here, so this must run before the fragment reads
   * them. Each call fetches values from the providers again and overwrites whatever the fields
   * held before.
   */
  @Override
  public void injectMembers(AudioSourcesDialogFragment instance) {
    injectDeviceInfoUtils(instance, deviceInfoUtilsProvider.get());
    injectRepository(instance, repositoryProvider.get());
    injectAnalyticsController(instance, analyticsControllerProvider.get());
  }

  public static void injectDeviceInfoUtils(AudioSourcesDialogFragment instance,
      DeviceInfoUtils deviceInfoUtils) {
    instance.deviceInfoUtils = deviceInfoUtils;
  }

  /**
   * Can be called alone to place a chosen Repository into the fragment without going through the
   * provider.
   */
  public static void injectRepository(AudioSourcesDialogFragment instance, Repository repository) {
    instance.repository = repository;
  }

  public static void injectAnalyticsController(AudioSourcesDialogFragment instance,
      AnalyticsController analyticsController) {
    instance.analyticsController = analyticsController;
  }
}
