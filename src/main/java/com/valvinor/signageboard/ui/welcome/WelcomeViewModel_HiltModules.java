/*
 * Registers WelcomeViewModel with Hilt's view-model map in two halves. BindsModule binds the view
 * model into the ViewModel map under its class key. KeyModule adds the same class key to the
 * HiltViewModelMap key set.
 */
package com.valvinor.signageboard.ui.welcome;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WelcomeViewModel_HiltModules {
  private WelcomeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(WelcomeViewModel.class)
    public abstract ViewModel binds(WelcomeViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(WelcomeViewModel.class)
    public static boolean provide() {
      // Every call returns true, so the entry carries only its key.
      return true;
    }
  }
}
