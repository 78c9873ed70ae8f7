/*
 * Final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.tormelin.changdulib;

public final class Constants {
}
