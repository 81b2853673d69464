/*
 * Registers GenerateCodeViewModel with Hilt's view model lookup through two Dagger modules sharing
 * one lazy class key: one maps the key to the view model, and the other adds the key to a key set.
 */
package com.valvinor.signageboard.ui.codepairing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GenerateCodeViewModel_HiltModules {
  private GenerateCodeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(GenerateCodeViewModel.class)
    public abstract ViewModel binds(GenerateCodeViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(GenerateCodeViewModel.class)
    public static boolean provide() {
      // Only the presence of the key in the key set matters; the value is a fixed marker.
      return true;
    }
  }
}
