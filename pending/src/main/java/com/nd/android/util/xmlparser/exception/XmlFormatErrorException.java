package com.nd.android.util.xmlparser.exception;

public class XmlFormatErrorException extends Exception {
}
