package com.valvinor.signageboard.navigation;

/**
 * Holds the class name used as the lazy map key for {@code AppModeViewModel}.
 */
public final class AppModeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * The string must match the fully qualified name of AppModeViewModel; a rename that misses this
   * string breaks the lookup by key.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.navigation.AppModeViewModel";

  /**
   * Never assigned; the field only names the AppModeViewModel type.
   */
  static AppModeViewModel keepFieldType;
}
