/*
 * Builds SignageViewModel instances for Dagger. create wraps twelve providers into a factory, and
 * each get call asks every provider for one value and passes the twelve results, in a fixed order,
 * to newInstance, which calls the SignageViewModel constructor. The factory keeps no state beyond
 * the final provider fields and caches nothing, so each get builds a new view model. Whether a
 * dependency is shared or new is up to its provider.
 */
package com.valvinor.signageboard.ui.signage;

import android.content.Context;
import android.media.AudioManager;

import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.data.DownloadProgressReporter;
import com.valvinor.signageboard.data.FileManager;
import com.valvinor.signageboard.data.FilePlaylistRegistry;
import com.valvinor.signageboard.data.PlaylistCache;
import com.valvinor.signageboard.data.UrlFileNameRegistry;
import com.valvinor.signageboard.data.repository.DeviceRepository;
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter;
import com.valvinor.signageboard.mqtt.MqttManager;
import com.valvinor.signageboard.mqtt.SystemCommandHandler;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Implements Dagger's Factory contract, so the graph can hold this object and call get whenever a
 * SignageViewModel is needed.
 */
public final class SignageViewModel_Factory implements Factory<SignageViewModel> {
  /**
   * Each provider field is set once in the constructor and read only inside get, so dependencies
   * are resolved at build time, not when the factory is wired.
   */
  private final Provider<Context> contextProvider;

  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<AudioManager> audioManagerProvider;

  private final Provider<PlaylistCache> playlistCacheProvider;

  private final Provider<DevicePreferences> devicePreferencesProvider;

  private final Provider<SystemCommandHandler> systemCommandHandlerProvider;

  private final Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<DownloadProgressReporter> downloadProgressReporterProvider;

  private final Provider<FilePlaylistRegistry> filePlaylistRegistryProvider;

  private final Provider<UrlFileNameRegistry> urlFileNameRegistryProvider;

  /**
   * Private, so instances come only from create. The parameter order matches the field order and
   * the order in which get forwards values.
   */
  private SignageViewModel_Factory(Provider<Context> contextProvider,
      Provider<MqttManager> mqttManagerProvider, Provider<AudioManager> audioManagerProvider,
      Provider<PlaylistCache> playlistCacheProvider,
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<SystemCommandHandler> systemCommandHandlerProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider,
      Provider<FileManager> fileManagerProvider, Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DownloadProgressReporter> downloadProgressReporterProvider,
      Provider<FilePlaylistRegistry> filePlaylistRegistryProvider,
      Provider<UrlFileNameRegistry> urlFileNameRegistryProvider) {
    this.contextProvider = contextProvider;
    this.mqttManagerProvider = mqttManagerProvider;
    this.audioManagerProvider = audioManagerProvider;
    this.playlistCacheProvider = playlistCacheProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.systemCommandHandlerProvider = systemCommandHandlerProvider;
    this.emergencyAnnouncementCenterProvider = emergencyAnnouncementCenterProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.downloadProgressReporterProvider = downloadProgressReporterProvider;
    this.filePlaylistRegistryProvider = filePlaylistRegistryProvider;
    this.urlFileNameRegistryProvider = urlFileNameRegistryProvider;
  }

  @Override
  public SignageViewModel get() {
    // Java evaluates arguments left to right, so the providers run from context to URL file name
    // registry. A provider that throws stops the call before the constructor runs, and a null from
    // any provider is passed on unchecked.
    return newInstance(contextProvider.get(), mqttManagerProvider.get(), audioManagerProvider.get(), playlistCacheProvider.get(), devicePreferencesProvider.get(), systemCommandHandlerProvider.get(), emergencyAnnouncementCenterProvider.get(), fileManagerProvider.get(), deviceRepositoryProvider.get(), downloadProgressReporterProvider.get(), filePlaylistRegistryProvider.get(), urlFileNameRegistryProvider.get());
  }

  /**
   * Wiring entry point. It only stores the twelve providers and calls none of them, and it does no
   * null checks, so a bad provider only shows up on the first get.
   */
  public static SignageViewModel_Factory create(Provider<Context> contextProvider,
      Provider<MqttManager> mqttManagerProvider, Provider<AudioManager> audioManagerProvider,
      Provider<PlaylistCache> playlistCacheProvider,
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<SystemCommandHandler> systemCommandHandlerProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider,
      Provider<FileManager> fileManagerProvider, Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DownloadProgressReporter> downloadProgressReporterProvider,
      Provider<FilePlaylistRegistry> filePlaylistRegistryProvider,
      Provider<UrlFileNameRegistry> urlFileNameRegistryProvider) {
    return new SignageViewModel_Factory(contextProvider, mqttManagerProvider, audioManagerProvider, playlistCacheProvider, devicePreferencesProvider, systemCommandHandlerProvider, emergencyAnnouncementCenterProvider, fileManagerProvider, deviceRepositoryProvider, downloadProgressReporterProvider, filePlaylistRegistryProvider, urlFileNameRegistryProvider);
  }

  /**
   * Direct construction with no provider lookup. get uses it, and any caller that already holds
   * all twelve dependencies can use it too.
   */
  public static SignageViewModel newInstance(Context context, MqttManager mqttManager,
      AudioManager audioManager, PlaylistCache playlistCache,
      DevicePreferences devicePreferences, SystemCommandHandler systemCommandHandler,
      EmergencyAnnouncementCenter emergencyAnnouncementCenter, FileManager fileManager,
      DeviceRepository deviceRepository, DownloadProgressReporter downloadProgressReporter,
      FilePlaylistRegistry filePlaylistRegistry, UrlFileNameRegistry urlFileNameRegistry) {
    return new SignageViewModel(context, mqttManager, audioManager, playlistCache, devicePreferences, systemCommandHandler, emergencyAnnouncementCenter, fileManager, deviceRepository, downloadProgressReporter, filePlaylistRegistry, urlFileNameRegistry);
  }
}
