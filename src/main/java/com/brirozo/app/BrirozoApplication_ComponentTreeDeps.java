/*
 * Final class with no members; it holds no state and runs no code.
 */
package com.brirozo.app;

public final class BrirozoApplication_ComponentTreeDeps {}
