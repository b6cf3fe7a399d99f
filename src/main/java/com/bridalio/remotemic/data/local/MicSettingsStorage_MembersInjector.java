/*
 * Sets the deviceInfo field of an existing MicSettingsStorage: injectMembers gets a
 * DeviceInfoUtils from the provider and hands it to the static injectDeviceInfo, which assigns it.
 * Running injectMembers again overwrites the field with whatever the provider yields then.
 */
package com.bridalio.remotemic.data.local;

import dagger.MembersInjector;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;

import javax.inject.Provider;

public final class MicSettingsStorage_MembersInjector implements MembersInjector<MicSettingsStorage> {
  private final Provider<DeviceInfoUtils> deviceInfoProvider;

  public MicSettingsStorage_MembersInjector(Provider<DeviceInfoUtils> deviceInfoProvider) {
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public static MembersInjector<MicSettingsStorage> create(Provider<DeviceInfoUtils> deviceInfoProvider) {
    return new MicSettingsStorage_MembersInjector(deviceInfoProvider);
  }

  @Override
  public void injectMembers(MicSettingsStorage instance) {
    injectDeviceInfo(instance, deviceInfoProvider.get());
  }

  public static void injectDeviceInfo(MicSettingsStorage instance, DeviceInfoUtils deviceInfo) {
    // Assigning the field directly means deviceInfo cannot be private in MicSettingsStorage; it
    // must be visible within this package.
    instance.deviceInfo = deviceInfo;
  }
}
