/*
 * Builds SystemCommandHandler objects from four dependencies: a ChannelGroupsCache, a FileManager,
 * BandwidthLimitPreferences and an EmergencyAnnouncementCenter. The static create method stores
 * one provider for each of them. The get method resolves all four and passes them to newInstance,
 * which calls the handler constructor. No handler is cached, so each get call constructs a new
 * one.
 */
package com.valvinor.signageboard.mqtt;

import com.valvinor.signageboard.data.BandwidthLimitPreferences;
import com.valvinor.signageboard.data.ChannelGroupsCache;
import com.valvinor.signageboard.data.FileManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SystemCommandHandler_Factory implements Factory<SystemCommandHandler> {
  private final Provider<ChannelGroupsCache> channelGroupsCacheProvider;

  private final Provider<FileManager> fileManagerProvider;

  private final Provider<BandwidthLimitPreferences> bandwidthLimitPreferencesProvider;

  /**
   * The emergency announcement center comes from its own factory, which in turn needs an
   * MqttManager. Building a handler therefore also resolves that MQTT chain, unless the center is
   * bound elsewhere in the graph.
   */
  private final Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider;

  private SystemCommandHandler_Factory(Provider<ChannelGroupsCache> channelGroupsCacheProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<BandwidthLimitPreferences> bandwidthLimitPreferencesProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider) {
    // The constructor stores the providers without calling them, so none of the four dependencies
    // is created until get runs.
    this.channelGroupsCacheProvider = channelGroupsCacheProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.bandwidthLimitPreferencesProvider = bandwidthLimitPreferencesProvider;
    this.emergencyAnnouncementCenterProvider = emergencyAnnouncementCenterProvider;
  }

  @Override
  public SystemCommandHandler get() {
    // The providers are resolved in constructor parameter order: cache, file manager, bandwidth
    // preferences, then emergency center. Reordering these calls would change the order in which
    // the dependencies are created.
    return newInstance(channelGroupsCacheProvider.get(), fileManagerProvider.get(), bandwidthLimitPreferencesProvider.get(), emergencyAnnouncementCenterProvider.get());
  }

  public static SystemCommandHandler_Factory create(
      Provider<ChannelGroupsCache> channelGroupsCacheProvider,
      Provider<FileManager> fileManagerProvider,
      Provider<BandwidthLimitPreferences> bandwidthLimitPreferencesProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider) {
    return new SystemCommandHandler_Factory(channelGroupsCacheProvider, fileManagerProvider, bandwidthLimitPreferencesProvider, emergencyAnnouncementCenterProvider);
  }

  public static SystemCommandHandler newInstance(ChannelGroupsCache channelGroupsCache,
      FileManager fileManager, BandwidthLimitPreferences bandwidthLimitPreferences,
      EmergencyAnnouncementCenter emergencyAnnouncementCenter) {
    // newInstance does no checks of its own. Any null passed in goes straight to the
    // SystemCommandHandler constructor.
    return new SystemCommandHandler(channelGroupsCache, fileManager, bandwidthLimitPreferences, emergencyAnnouncementCenter);
  }
}
