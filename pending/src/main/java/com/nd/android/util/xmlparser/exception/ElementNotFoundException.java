package com.nd.android.util.xmlparser.exception;

public class ElementNotFoundException extends Exception {
}
