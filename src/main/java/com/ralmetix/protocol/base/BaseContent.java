package com.ralmetix.protocol.base;

import java.io.Serializable;

/**
 * The content of a request; toString gives the text that is sent.
 */
public class BaseContent implements Serializable {
	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return "{}";
	}
}
