package com.tormelin.changdulib.parser.ndb;

import java.io.IOException;

/** A book file whose content is not of the kind that its header names. */
public class InvalidFormatException extends IOException {

	public InvalidFormatException(String message) {
		super(message);
	}
}
