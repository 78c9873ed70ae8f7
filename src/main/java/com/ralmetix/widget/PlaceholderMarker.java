/*
 * Empty package-private class with no members.
 */
package com.ralmetix.widget;

class PlaceholderMarker {
}
