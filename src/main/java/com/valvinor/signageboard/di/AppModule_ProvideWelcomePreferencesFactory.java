/*
 * Supplies WelcomePreferences through AppModule. The get method takes a fresh Context from its
 * provider, and provideWelcomePreferences forwards it to the module singleton's matching method.
 * The static method can also be called directly with a Context, without a factory.
 */
package com.valvinor.signageboard.di;

import android.content.Context;

import com.valvinor.signageboard.data.WelcomePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideWelcomePreferencesFactory implements Factory<WelcomePreferences> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideWelcomePreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WelcomePreferences get() {
    return provideWelcomePreferences(contextProvider.get());
  }

  public static AppModule_ProvideWelcomePreferencesFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvideWelcomePreferencesFactory(contextProvider);
  }

  public static WelcomePreferences provideWelcomePreferences(Context context) {
    // The result is null-checked, so a module that returns null fails here with an exception.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideWelcomePreferences(context));
  }
}
