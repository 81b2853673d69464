/*
 * Builds ChannelGuideViewModel instances for Dagger from four providers: MqttManager,
 * ChannelGroupsCache, SystemCommandHandler and EmergencyAnnouncementCenter. create stores the
 * providers in a factory whose constructor is private, get resolves them, and newInstance passes
 * the four values to the view model constructor.
 */
package com.valvinor.signageboard.ui.hoteltv;

import com.valvinor.signageboard.data.ChannelGroupsCache;
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter;
import com.valvinor.signageboard.mqtt.MqttManager;
import com.valvinor.signageboard.mqtt.SystemCommandHandler;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ChannelGuideViewModel_Factory implements Factory<ChannelGuideViewModel> {
  /**
   * The four provider fields are set once in the constructor and never reassigned; get reads every
   * one of them.
   */
  private final Provider<MqttManager> mqttManagerProvider;

  private final Provider<ChannelGroupsCache> channelGroupsCacheProvider;

  private final Provider<SystemCommandHandler> systemCommandHandlerProvider;

  private final Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider;

  private ChannelGuideViewModel_Factory(Provider<MqttManager> mqttManagerProvider,
      Provider<ChannelGroupsCache> channelGroupsCacheProvider,
      Provider<SystemCommandHandler> systemCommandHandlerProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider) {
    this.mqttManagerProvider = mqttManagerProvider;
    this.channelGroupsCacheProvider = channelGroupsCacheProvider;
    this.systemCommandHandlerProvider = systemCommandHandlerProvider;
    this.emergencyAnnouncementCenterProvider = emergencyAnnouncementCenterProvider;
  }

  @Override
  public ChannelGuideViewModel get() {
    // Resolves all four providers on every call, in field order, so each get builds a new view
    // model; if any provider throws, the view model constructor is never reached.
    return newInstance(mqttManagerProvider.get(), channelGroupsCacheProvider.get(), systemCommandHandlerProvider.get(), emergencyAnnouncementCenterProvider.get());
  }

  public static ChannelGuideViewModel_Factory create(
      Provider<MqttManager> mqttManagerProvider,
      Provider<ChannelGroupsCache> channelGroupsCacheProvider,
      Provider<SystemCommandHandler> systemCommandHandlerProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider) {
    return new ChannelGuideViewModel_Factory(mqttManagerProvider, channelGroupsCacheProvider, systemCommandHandlerProvider, emergencyAnnouncementCenterProvider);
  }

  /**
   * Argument order must match the ChannelGuideViewModel constructor; callers that already hold the
   * four dependencies can use this directly without providers.
   */
  public static ChannelGuideViewModel newInstance(MqttManager mqttManager,
      ChannelGroupsCache channelGroupsCache, SystemCommandHandler systemCommandHandler,
      EmergencyAnnouncementCenter emergencyAnnouncementCenter) {
    return new ChannelGuideViewModel(mqttManager, channelGroupsCache, systemCommandHandler, emergencyAnnouncementCenter);
  }
}
