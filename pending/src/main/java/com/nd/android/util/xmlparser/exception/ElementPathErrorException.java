package com.nd.android.util.xmlparser.exception;

public class ElementPathErrorException extends Exception {
}
