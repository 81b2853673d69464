/*
 * Builds GenerateCodeViewModel instances for Dagger from DeviceRepository and DevicePreferences
 * providers; the private constructor leaves create as the only way to get the factory.
 */
package com.valvinor.signageboard.ui.codepairing;

import com.valvinor.signageboard.data.DevicePreferences;
import com.valvinor.signageboard.data.repository.DeviceRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GenerateCodeViewModel_Factory implements Factory<GenerateCodeViewModel> {
  private final Provider<DeviceRepository> repositoryProvider;

  private final Provider<DevicePreferences> devicePreferencesProvider;

  private GenerateCodeViewModel_Factory(Provider<DeviceRepository> repositoryProvider,
      Provider<DevicePreferences> devicePreferencesProvider) {
    this.repositoryProvider = repositoryProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public GenerateCodeViewModel get() {
    // Both providers are resolved on every call, repository first, and newInstance receives them
    // in the constructor's order, so each get returns a new view model.
    return newInstance(repositoryProvider.get(), devicePreferencesProvider.get());
  }

  public static GenerateCodeViewModel_Factory create(
      Provider<DeviceRepository> repositoryProvider,
      Provider<DevicePreferences> devicePreferencesProvider) {
    return new GenerateCodeViewModel_Factory(repositoryProvider, devicePreferencesProvider);
  }

  /**
   * Lets callers pass dependencies they already hold directly, without going through the
   * providers.
   */
  public static GenerateCodeViewModel newInstance(DeviceRepository repository,
      DevicePreferences devicePreferences) {
    return new GenerateCodeViewModel(repository, devicePreferences);
  }
}
