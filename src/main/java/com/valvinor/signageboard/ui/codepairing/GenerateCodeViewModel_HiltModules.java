package com.valvinor.signageboard.ui.codepairing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GenerateCodeViewModel_HiltModules {
  private GenerateCodeViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Registers GenerateCodeViewModel in the ViewModel map keyed by its class.
     */
    @Binds
    @IntoMap
    @LazyClassKey(GenerateCodeViewModel.class)
    public abstract ViewModel binds(GenerateCodeViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value only marks the key; its value carries no other meaning.
     */
    @Provides
    @IntoMap
    @LazyClassKey(GenerateCodeViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
