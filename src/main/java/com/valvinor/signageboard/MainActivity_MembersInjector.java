/*
 * Fills three fields of a MainActivity from Dagger providers. create() captures the providers, and
 * each injectMembers call asks every provider for a value and assigns it through the matching
 * static inject method. The order is device preferences, then channel groups cache, then emergency
 * announcement center. The static inject methods can also be called on their own to set one field.
 */
package com.valvinor.signageboard;

import com.valvinor.signageboard.data.ChannelGroupsCache;
import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.mqtt.EmergencyAnnouncementCenter;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  // Providers are held rather than values, and every injectMembers call calls get() again, so
  // whether instances are shared depends on each provider's binding.
  private final Provider<DevicePreferences> devicePreferencesProvider;

  private final Provider<ChannelGroupsCache> channelGroupsCacheProvider;

  private final Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider;

  private MainActivity_MembersInjector(Provider<DevicePreferences> devicePreferencesProvider,
      Provider<ChannelGroupsCache> channelGroupsCacheProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider) {
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.channelGroupsCacheProvider = channelGroupsCacheProvider;
    this.emergencyAnnouncementCenterProvider = emergencyAnnouncementCenterProvider;
  }

  // Fields are assigned without null checks, so a provider that returns null leaves that field
  // null.
  @Override
  public void injectMembers(MainActivity instance) {
    injectDevicePreferences(instance, devicePreferencesProvider.get());
    injectChannelGroupsCache(instance, channelGroupsCacheProvider.get());
    injectEmergencyAnnouncementCenter(instance, emergencyAnnouncementCenterProvider.get());
  }

  // The constructor is private, so instances come only from this factory method.
  public static MembersInjector<MainActivity> create(
      Provider<DevicePreferences> devicePreferencesProvider,
      Provider<ChannelGroupsCache> channelGroupsCacheProvider,
      Provider<EmergencyAnnouncementCenter> emergencyAnnouncementCenterProvider) {
    return new MainActivity_MembersInjector(devicePreferencesProvider, channelGroupsCacheProvider, emergencyAnnouncementCenterProvider);
  }

  // Assigns the field directly, so MainActivity's field must be visible from this package.
  public static void injectDevicePreferences(MainActivity instance,
      DevicePreferences devicePreferences) {
    instance.devicePreferences = devicePreferences;
  }

  public static void injectChannelGroupsCache(MainActivity instance,
      ChannelGroupsCache channelGroupsCache) {
    instance.channelGroupsCache = channelGroupsCache;
  }

  public static void injectEmergencyAnnouncementCenter(MainActivity instance,
      EmergencyAnnouncementCenter emergencyAnnouncementCenter) {
    instance.emergencyAnnouncementCenter = emergencyAnnouncementCenter;
  }
}
