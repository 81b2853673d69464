/*
 * Builds MqttManager objects from DevicePreferences and RemoteConfigPreferences. The create method
 * captures both providers. The get method resolves them in constructor order and delegates to
 * newInstance, which calls the MqttManager constructor. Because no instance is kept here, every
 * get call returns a separate manager.
 */
package com.valvinor.signageboard.mqtt;

import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.data.RemoteConfigPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MqttManager_Factory implements Factory<MqttManager> {
  private final Provider<DevicePreferences> devicePreferencesProvider;

  private final Provider<RemoteConfigPreferences> remoteConfigPreferencesProvider;

  private MqttManager_Factory(Provider<DevicePreferences> devicePreferencesProvider,
      Provider<RemoteConfigPreferences> remoteConfigPreferencesProvider) {
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.remoteConfigPreferencesProvider = remoteConfigPreferencesProvider;
  }

  @Override
  public MqttManager get() {
    // The device preferences are fetched before the remote config preferences, matching the
    // constructor's parameter order.
    return newInstance(devicePreferencesProvider.get(), remoteConfigPreferencesProvider.get());
  }

  public static MqttManager_Factory create(
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<RemoteConfigPreferences> remoteConfigPreferencesProvider) {
    return new MqttManager_Factory(devicePreferencesProvider, remoteConfigPreferencesProvider);
  }

  public static MqttManager newInstance(DevicePreferences devicePreferences,
      RemoteConfigPreferences remoteConfigPreferences) {
    return new MqttManager(devicePreferences, remoteConfigPreferences);
  }
}
