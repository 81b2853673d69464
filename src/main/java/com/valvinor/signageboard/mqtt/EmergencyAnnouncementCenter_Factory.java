/*
 * Builds EmergencyAnnouncementCenter objects for Dagger from an MqttManager and DevicePreferences.
 * The create method stores the two providers, and get resolves both and passes them to
 * newInstance. newInstance calls the constructor directly, so callers that already hold both
 * dependencies can use it without providers.
 */
package com.valvinor.signageboard.mqtt;

import com.valvinor.signageboard.data.DevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class EmergencyAnnouncementCenter_Factory implements Factory<EmergencyAnnouncementCenter> {
  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<DevicePreferences> devicePreferencesProvider;

  private EmergencyAnnouncementCenter_Factory(Provider<MqttManager> mqttManagerProvider,
      Provider<DevicePreferences> devicePreferencesProvider) {
    this.mqttManagerProvider = mqttManagerProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public EmergencyAnnouncementCenter get() {
    // The MqttManager is resolved before DevicePreferences, and both are resolved on every call,
    // so each get call builds a new center.
    return newInstance(mqttManagerProvider.get(), devicePreferencesProvider.get());
  }

  public static EmergencyAnnouncementCenter_Factory create(
      Provider<MqttManager> mqttManagerProvider,
      Provider<DevicePreferences> devicePreferencesProvider) {
    return new EmergencyAnnouncementCenter_Factory(mqttManagerProvider, devicePreferencesProvider);
  }

  public static EmergencyAnnouncementCenter newInstance(MqttManager mqttManager,
      DevicePreferences devicePreferences) {
    return new EmergencyAnnouncementCenter(mqttManager, devicePreferences);
  }
}
