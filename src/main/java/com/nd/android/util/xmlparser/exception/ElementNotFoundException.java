package com.nd.android.util.xmlparser.exception;

/**
 * Thrown when an element that is asked for is not in the document.
 */
public class ElementNotFoundException extends Exception {
}
