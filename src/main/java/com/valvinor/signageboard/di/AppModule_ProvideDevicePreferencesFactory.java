/*
 * Supplies DevicePreferences through AppModule. The get method fetches a Context from the
 * provider, and the static provideDevicePreferences forwards it to the module singleton's method
 * of the same name, then returns the result unchanged.
 */
package com.valvinor.signageboard.di;

import android.content.Context;

import com.valvinor.signageboard.data.DevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideDevicePreferencesFactory implements Factory<DevicePreferences> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideDevicePreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DevicePreferences get() {
    return provideDevicePreferences(contextProvider.get());
  }

  public static AppModule_ProvideDevicePreferencesFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDevicePreferencesFactory(contextProvider);
  }

  public static DevicePreferences provideDevicePreferences(Context context) {
    // A null return from the module is rejected here with an exception, so the injected
    // preferences are never null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDevicePreferences(context));
  }
}
