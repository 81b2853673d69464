/*
 * Builds WelcomeViewModel instances for Dagger. The static create wraps a WelcomePreferences
 * provider, and each get call asks that provider for a preferences object and hands it to
 * newInstance, which calls the constructor. newInstance can also be called directly with a
 * preferences object already in hand.
 */
package com.valvinor.signageboard.ui.welcome;

import com.valvinor.signageboard.data.WelcomePreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WelcomeViewModel_Factory implements Factory<WelcomeViewModel> {
  private final Provider<WelcomePreferences> welcomePreferencesProvider;

  private WelcomeViewModel_Factory(Provider<WelcomePreferences> welcomePreferencesProvider) {
    this.welcomePreferencesProvider = welcomePreferencesProvider;
  }

  @Override
  public WelcomeViewModel get() {
    return newInstance(welcomePreferencesProvider.get());
  }

  public static WelcomeViewModel_Factory create(
      Provider<WelcomePreferences> welcomePreferencesProvider) {
    return new WelcomeViewModel_Factory(welcomePreferencesProvider);
  }

  public static WelcomeViewModel newInstance(WelcomePreferences welcomePreferences) {
    return new WelcomeViewModel(welcomePreferences);
  }
}
