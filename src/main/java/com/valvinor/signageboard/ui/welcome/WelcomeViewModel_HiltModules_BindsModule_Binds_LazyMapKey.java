/*
 * Names WelcomeViewModel's class key as a string for the BindsModule map entry.
 */
package com.valvinor.signageboard.ui.welcome;

public final class WelcomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.ui.welcome.WelcomeViewModel";

  static WelcomeViewModel keepFieldType;
}
