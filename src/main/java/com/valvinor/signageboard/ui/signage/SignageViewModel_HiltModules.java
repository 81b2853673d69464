/*
 * Declares two Dagger modules that register SignageViewModel with Hilt's view model maps, both
 * keyed lazily by the class name rather than by a Class literal.
 */
package com.valvinor.signageboard.ui.signage;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SignageViewModel_HiltModules {
  private SignageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract binding with no body: it maps the injected SignageViewModel, typed as ViewModel,
     * into Hilt's view model map.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SignageViewModel.class)
    public abstract ViewModel binds(SignageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The constant true only marks that the key is present. Hilt's key set is what lists
     * SignageViewModel as an injectable view model.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SignageViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
