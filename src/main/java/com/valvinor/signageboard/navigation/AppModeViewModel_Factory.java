/*
 * Builds AppModeViewModel instances for Dagger from a DevicePreferences provider; create is the
 * only way to obtain the factory because the constructor is private.
 */
package com.valvinor.signageboard.navigation;

import com.valvinor.signageboard.data.DevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppModeViewModel_Factory implements Factory<AppModeViewModel> {
  private final Provider<DevicePreferences> devicePreferencesProvider;

  private AppModeViewModel_Factory(Provider<DevicePreferences> devicePreferencesProvider) {
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public AppModeViewModel get() {
    // Resolves the provider on every call and hands the result to newInstance, so each get returns
    // a new view model.
    return newInstance(devicePreferencesProvider.get());
  }

  public static AppModeViewModel_Factory create(
      Provider<DevicePreferences> devicePreferencesProvider) {
    return new AppModeViewModel_Factory(devicePreferencesProvider);
  }

  public static AppModeViewModel newInstance(DevicePreferences devicePreferences) {
    return new AppModeViewModel(devicePreferences);
  }
}
