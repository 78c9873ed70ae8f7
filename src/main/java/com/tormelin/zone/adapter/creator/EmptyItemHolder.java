/*
 * Declares a package-private class with no fields or methods.
 */
package com.tormelin.zone.adapter.creator;

class EmptyItemHolder {

}
