/*
 * Builds DeviceRepository objects for Dagger. The static create method wraps a DeviceApi provider
 * and a DevicePreferences provider in a factory, and each get call resolves both and passes them
 * to newInstance, which calls the repository constructor. The class keeps no instance, so every
 * get call builds a new repository.
 */
package com.valvinor.signageboard.data.repository;

import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.data.api.DeviceApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceRepository_Factory implements Factory<DeviceRepository> {
  private final Provider<DeviceApi> apiProvider;

  private final Provider<DevicePreferences> devicePreferencesProvider;

  private DeviceRepository_Factory(Provider<DeviceApi> apiProvider,
      Provider<DevicePreferences> devicePreferencesProvider) {
    this.apiProvider = apiProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public DeviceRepository get() {
    // Dependencies are resolved at each get call rather than when the factory is created. The API
    // is fetched before the preferences, matching the constructor's parameter order.
    return newInstance(apiProvider.get(), devicePreferencesProvider.get());
  }

  public static DeviceRepository_Factory create(Provider<DeviceApi> apiProvider,
      Provider<DevicePreferences> devicePreferencesProvider) {
    return new DeviceRepository_Factory(apiProvider, devicePreferencesProvider);
  }

  public static DeviceRepository newInstance(DeviceApi api,
      DevicePreferences devicePreferences) {
    return new DeviceRepository(api, devicePreferences);
  }
}
