package com.valvinor.signageboard.ui.hoteltv;

/**
 * Holds the class name used as the lazy map key for {@code ChannelGuideViewModel}.
 */
public final class ChannelGuideViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must match the fully qualified name of ChannelGuideViewModel exactly.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.ui.hoteltv.ChannelGuideViewModel";

  static ChannelGuideViewModel keepFieldType;
}
