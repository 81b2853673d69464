/*
 * Records the fully qualified StartupViewModel name used as the lazy key for the key-set entry.
 */
package com.valvinor.signageboard.ui.startup;

public final class StartupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static StartupViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valvinor.signageboard.ui.startup.StartupViewModel";
}
