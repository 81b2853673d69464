package com.valvinor.signageboard.ui.codepairing;

/**
 * Holds the class name used as the lazy map key for {@code GenerateCodeViewModel}.
 */
public final class GenerateCodeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Has to equal the fully qualified class name of GenerateCodeViewModel, or the keyed lookup
   * misses it.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.ui.codepairing.GenerateCodeViewModel";

  static GenerateCodeViewModel keepFieldType;
}
