/*
 * Registers MqttSessionViewModel with Hilt's view model maps through two nested Dagger modules.
 * BindsModule puts the view model into the map that Hilt uses to create view models. KeyModule
 * adds the same class key to Hilt's key set. The outer class only groups the modules and cannot be
 * instantiated.
 */
package com.valvinor.signageboard.mqtt;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MqttSessionViewModel_HiltModules {
  private MqttSessionViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(MqttSessionViewModel.class)
    public abstract ViewModel binds(MqttSessionViewModel viewModel);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * This contributes the same class key to the key set map, so Hilt can see that the view model
     * is registered.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(MqttSessionViewModel.class)
    public static boolean provide() {
      // The value true marks the key's presence. Only the key carries information in this map.
      return true;
    }
  }
}
