package com.valvinor.signageboard.mqtt;

/** A class to represent the qualified name Map key into a map. */
public final class MqttSessionViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the key class referenced.
  static MqttSessionViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified class name for the key-map entry to be found.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.mqtt.MqttSessionViewModel";
}
