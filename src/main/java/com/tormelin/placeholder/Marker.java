/*
 * Empty final class with no members or behavior.
 */
package com.tormelin.placeholder;

public final class Marker {
}
