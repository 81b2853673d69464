package com.valvinor.signageboard.ui.codepairing;

/**
 * Holds the class name used as the lazy map key for {@code GenerateCodeViewModel}.
 */
public final class GenerateCodeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Kept identical to the binds key string for GenerateCodeViewModel.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.ui.codepairing.GenerateCodeViewModel";

  static GenerateCodeViewModel keepFieldType;
}
