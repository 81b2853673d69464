/*
 * Declares the single entry point for injecting fields into a MainActivity.
 */
package com.valvinor.signageboard;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
