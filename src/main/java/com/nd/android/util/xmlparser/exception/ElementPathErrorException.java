package com.nd.android.util.xmlparser.exception;

/**
 * Thrown when an element path is malformed.
 */
public class ElementPathErrorException extends Exception {
}
