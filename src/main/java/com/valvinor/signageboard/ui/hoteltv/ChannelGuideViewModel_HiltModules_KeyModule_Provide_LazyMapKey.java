package com.valvinor.signageboard.ui.hoteltv;

/**
 * Holds the class name used as the lazy map key for {@code ChannelGuideViewModel}.
 */
public final class ChannelGuideViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Kept identical to the binds key string for ChannelGuideViewModel.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.ui.hoteltv.ChannelGuideViewModel";

  static ChannelGuideViewModel keepFieldType;
}
