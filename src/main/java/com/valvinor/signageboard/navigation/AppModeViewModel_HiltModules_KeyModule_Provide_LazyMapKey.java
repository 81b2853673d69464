package com.valvinor.signageboard.navigation;

/**
 * Holds the class name used as the lazy map key for {@code AppModeViewModel}.
 */
public final class AppModeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must stay equal to the fully qualified name of AppModeViewModel and to the string in the binds
   * key class.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.navigation.AppModeViewModel";

  static AppModeViewModel keepFieldType;
}
