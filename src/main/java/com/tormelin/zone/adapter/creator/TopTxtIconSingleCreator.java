/*
 * Declares a package-private class whose body has no members at all.
 */
package com.tormelin.zone.adapter.creator;

class TopTxtIconSingleCreator {
}
