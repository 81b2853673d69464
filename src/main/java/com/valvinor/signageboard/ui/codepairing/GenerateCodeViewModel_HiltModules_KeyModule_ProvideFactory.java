/*
 * Supplies the key set marker from KeyModule.provide to Dagger as a boxed Boolean, through one
 * shared factory instance.
 */
package com.valvinor.signageboard.ui.codepairing;

import dagger.internal.Factory;

public final class GenerateCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GenerateCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GenerateCodeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created once, when create first touches InstanceHolder; every later call returns this same
     * object.
     */
    static final GenerateCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GenerateCodeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
