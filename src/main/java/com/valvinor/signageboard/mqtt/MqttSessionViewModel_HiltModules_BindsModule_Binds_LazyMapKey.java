package com.valvinor.signageboard.mqtt;

/** A class to represent the qualified name Map key into a map. */
public final class MqttSessionViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the key class referenced.
  static MqttSessionViewModel keepFieldType;

  /**
   * Key stored as a fully qualified class name; it must match the class name exactly or the lookup
   * misses.
   */
  public static String lazyClassKeyName =
      "com.valvinor.signageboard.mqtt.MqttSessionViewModel";
}
