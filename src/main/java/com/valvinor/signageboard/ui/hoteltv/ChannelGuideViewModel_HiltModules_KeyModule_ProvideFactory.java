/*
 * Supplies the key set marker from KeyModule.provide to Dagger as a boxed Boolean, through one
 * shared factory instance.
 */
package com.valvinor.signageboard.ui.hoteltv;

import dagger.internal.Factory;

public final class ChannelGuideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChannelGuideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChannelGuideViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created once, when create first touches InstanceHolder; every later call returns this same
     * object.
     */
    static final ChannelGuideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelGuideViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
