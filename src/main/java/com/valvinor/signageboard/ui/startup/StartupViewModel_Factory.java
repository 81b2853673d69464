/*
 * Builds StartupViewModel instances from five Dagger providers. create only stores the providers.
 * get pulls one value from each and hands them to newInstance, which calls the StartupViewModel
 * constructor. Nothing is cached, so each get yields a new view model.
 */
package com.valvinor.signageboard.ui.startup;

import android.content.Context;

import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.data.PlaylistCache;
import com.valvinor.signageboard.data.RemoteConfigManager;
import com.valvinor.signageboard.data.repository.DeviceRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StartupViewModel_Factory implements Factory<StartupViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<PlaylistCache> playlistCacheProvider;

  private final Provider<DevicePreferences> devicePreferencesProvider;

  private final Provider<RemoteConfigManager> remoteConfigManagerProvider;

  /**
   * Private, so create is the only way to make one. The providers are stored without being called.
   */
  private StartupViewModel_Factory(Provider<Context> contextProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<PlaylistCache> playlistCacheProvider,
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    this.contextProvider = contextProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.playlistCacheProvider = playlistCacheProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
  }

  @Override
  public StartupViewModel get() {
    // Arguments are evaluated left to right, so the context provider is queried first and the
    // remote config provider last. If any provider throws, no view model is built.
    return newInstance(contextProvider.get(), deviceRepositoryProvider.get(), playlistCacheProvider.get(), devicePreferencesProvider.get(), remoteConfigManagerProvider.get());
  }

  public static StartupViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<PlaylistCache> playlistCacheProvider,
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<RemoteConfigManager> remoteConfigManagerProvider) {
    return new StartupViewModel_Factory(contextProvider, deviceRepositoryProvider, playlistCacheProvider, devicePreferencesProvider, remoteConfigManagerProvider);
  }

  /**
   * Lets a caller that already holds the five dependencies build a view model without going
   * through providers.
   */
  public static StartupViewModel newInstance(Context context, DeviceRepository deviceRepository,
      PlaylistCache playlistCache, DevicePreferences devicePreferences,
      RemoteConfigManager remoteConfigManager) {
    return new StartupViewModel(context, deviceRepository, playlistCache, devicePreferences, remoteConfigManager);
  }
}
