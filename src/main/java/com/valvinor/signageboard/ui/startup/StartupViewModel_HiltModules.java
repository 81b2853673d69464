/*
 * Declares two Dagger modules that register StartupViewModel with Hilt's view model maps, both
 * keyed lazily by the class name rather than by a Class literal.
 */
package com.valvinor.signageboard.ui.startup;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StartupViewModel_HiltModules {
  private StartupViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding with no body: it maps the injected StartupViewModel, typed as ViewModel,
     * into Hilt's view model map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(StartupViewModel.class)
    public abstract ViewModel binds(StartupViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true only marks that the key is present in Hilt's key set.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(StartupViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
