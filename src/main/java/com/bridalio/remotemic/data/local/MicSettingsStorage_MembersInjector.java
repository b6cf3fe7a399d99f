package com.bridalio.remotemic.data.local;

import b.b_2;

import com.bridalio.remotemic.common.utils.DeviceInfoUtils;

import f.a.a_2;

/**
 * Fills fields of an already constructed MicSettingsStorage; it never creates one.
 */
public final class MicSettingsStorage_MembersInjector implements b_2<MicSettingsStorage> {
  private final a_2<DeviceInfoUtils> deviceInfoProvider;

  public MicSettingsStorage_MembersInjector(a_2<DeviceInfoUtils> deviceInfoProvider) {
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public static b_2<MicSettingsStorage> create(a_2<DeviceInfoUtils> deviceInfoProvider) {
    return new MicSettingsStorage_MembersInjector(deviceInfoProvider);
  }

  @Override
  public void injectMembers(MicSettingsStorage instance) {
    injectDeviceInfo(instance, deviceInfoProvider.get());
  }

  /**
   * Assigns the field directly, so deviceInfo must stay visible to this package. Any earlier value
   * is overwritten.
   */
  public static void injectDeviceInfo(MicSettingsStorage instance, DeviceInfoUtils deviceInfo) {
    instance.deviceInfo = deviceInfo;
  }
}
