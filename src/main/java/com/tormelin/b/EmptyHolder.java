/*
 * Declares a final class with no fields or methods.
 */
package com.tormelin.b;

public final class EmptyHolder {
}
