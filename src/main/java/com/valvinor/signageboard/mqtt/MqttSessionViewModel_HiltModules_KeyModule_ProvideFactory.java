/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. The factory has no dependencies, so
 * create always returns one shared instance. Both get and provide forward to the module method.
 */
package com.valvinor.signageboard.mqtt;

import dagger.internal.Factory;

public final class MqttSessionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MqttSessionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MqttSessionViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This nested holder class delays creating the single factory until create is first called.
   */
  private static final class InstanceHolder {
    static final MqttSessionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MqttSessionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
