/*
 * Injects five dependencies into the application object: the preference stores for the Coil cache,
 * the device and bandwidth limits, the URL file-name registry and the MQTT manager. `create`
 * stores one provider per dependency, and `injectMembers` asks each provider once and hands the
 * result to a static setter that assigns the matching field on the instance. Because the setters
 * write the fields directly, those fields on SignageBoardApp must be non-private and reachable
 * from this package.
 */
package com.valvinor.signageboard;

import com.valvinor.signageboard.data.BandwidthLimitPreferences;
import com.valvinor.signageboard.data.CoilCachePreferences;
import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.data.UrlFileNameRegistry;
import com.valvinor.signageboard.mqtt.MqttManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Each field holds a provider and not a value, so nothing is built until `injectMembers` runs.
 */
public final class SignageBoardApp_MembersInjector implements MembersInjector<SignageBoardApp> {
  private final Provider<CoilCachePreferences> coilCachePreferencesProvider;

  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<DevicePreferences> devicePreferencesProvider;

  private final Provider<UrlFileNameRegistry> urlFileNameRegistryProvider;

  private final Provider<BandwidthLimitPreferences> bandwidthLimitPreferencesProvider;

  /**
   * Private so that instances are made only through `create`; argument order must match the
   * provider fields, and every argument has the same type as its field.
   */
  private SignageBoardApp_MembersInjector(Provider<CoilCachePreferences> coilCachePreferencesProvider,
      Provider<MqttManager> mqttManagerProvider,
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<UrlFileNameRegistry> urlFileNameRegistryProvider,
      Provider<BandwidthLimitPreferences> bandwidthLimitPreferencesProvider) {
    this.coilCachePreferencesProvider = coilCachePreferencesProvider;
    this.mqttManagerProvider = mqttManagerProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.urlFileNameRegistryProvider = urlFileNameRegistryProvider;
    this.bandwidthLimitPreferencesProvider = bandwidthLimitPreferencesProvider;
  }

  /**
   * Calls get() on each provider every time it runs, so for an unscoped binding a second call
   * would assign new objects; the fields are filled in this fixed order, beginning with the Coil
   * cache preferences and ending with the bandwidth preferences.
   */
  @Override
  public void injectMembers(SignageBoardApp instance) {
    injectCoilCachePreferences(instance, coilCachePreferencesProvider.get());
    injectMqttManager(instance, mqttManagerProvider.get());
    injectDevicePreferences(instance, devicePreferencesProvider.get());
    injectUrlFileNameRegistry(instance, urlFileNameRegistryProvider.get());
    injectBandwidthLimitPreferences(instance, bandwidthLimitPreferencesProvider.get());
  }

  /**
   * Factory used by the component; it only wraps the providers and resolves none of them.
   */
  public static MembersInjector<SignageBoardApp> create(
      Provider<CoilCachePreferences> coilCachePreferencesProvider,
      Provider<MqttManager> mqttManagerProvider,
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<UrlFileNameRegistry> urlFileNameRegistryProvider,
      Provider<BandwidthLimitPreferences> bandwidthLimitPreferencesProvider) {
    return new SignageBoardApp_MembersInjector(coilCachePreferencesProvider, mqttManagerProvider, devicePreferencesProvider, urlFileNameRegistryProvider, bandwidthLimitPreferencesProvider);
  }

  /**
   * Public and static so the component can set this field without building an injector; each
   * setter overwrites whatever the field held before.
   */
  public static void injectCoilCachePreferences(SignageBoardApp instance,
      CoilCachePreferences coilCachePreferences) {
    instance.coilCachePreferences = coilCachePreferences;
  }

  /**
   * Assigns the shared MqttManager; any later use on the application object depends on injection
   * having run first.
   */
  public static void injectMqttManager(SignageBoardApp instance, MqttManager mqttManager) {
    instance.mqttManager = mqttManager;
  }

  public static void injectDevicePreferences(SignageBoardApp instance,
      DevicePreferences devicePreferences) {
    instance.devicePreferences = devicePreferences;
  }

  public static void injectUrlFileNameRegistry(SignageBoardApp instance,
      UrlFileNameRegistry urlFileNameRegistry) {
    instance.urlFileNameRegistry = urlFileNameRegistry;
  }

  /**
   * Last field written by `injectMembers`, so after this assignment all five fields are set.
   */
  public static void injectBandwidthLimitPreferences(SignageBoardApp instance,
      BandwidthLimitPreferences bandwidthLimitPreferences) {
    instance.bandwidthLimitPreferences = bandwidthLimitPreferences;
  }
}
