/*
 * Records the fully qualified SignageViewModel name used as the lazy key for the binds entry.
 */
package com.valvinor.signageboard.ui.signage;

public final class SignageViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SignageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valvinor.signageboard.ui.signage.SignageViewModel";
}
