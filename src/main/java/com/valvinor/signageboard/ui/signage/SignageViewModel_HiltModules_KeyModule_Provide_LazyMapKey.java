/*
 * Records the fully qualified SignageViewModel name used as the lazy key for the key-set entry.
 */
package com.valvinor.signageboard.ui.signage;

public final class SignageViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static SignageViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valvinor.signageboard.ui.signage.SignageViewModel";
}
