/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.valvinor.signageboard;

public final class SignageBoardApp_ComponentTreeDeps {
}
