/*
 * Supplies the key set marker from KeyModule.provide to Dagger as a boxed Boolean, through one
 * shared factory instance.
 */
package com.valvinor.signageboard.navigation;

import dagger.internal.Factory;

public final class AppModeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppModeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppModeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created once, when create first touches InstanceHolder; later calls return the same object.
     */
    static final AppModeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppModeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
