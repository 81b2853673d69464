/*
 * Exposes the key module's provide method as a stateless shared Factory. get and the static
 * provide both return the module's constant true.
 */
package com.valvinor.signageboard.ui.signage;

import dagger.internal.Factory;

public final class SignageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SignageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SignageViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized once, on the first create call, so every create call returns
   * that same instance.
   */
  private static final class InstanceHolder {
    static final SignageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
