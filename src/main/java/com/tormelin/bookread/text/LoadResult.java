package com.tormelin.bookread.text;

/**
 * The outcome of a background load: the server's code ("0" is success) and what was loaded.
 */
public class LoadResult {
	private String code;
	private Object data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
