/*
 * Declares the single entry point for injecting fields into a SignageBoardApp.
 */
package com.valvinor.signageboard;

public interface SignageBoardApp_GeneratedInjector {
  void injectSignageBoardApp(SignageBoardApp signageBoardApp);
}
