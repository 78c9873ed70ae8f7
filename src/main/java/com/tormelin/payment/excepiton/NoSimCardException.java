/*
 * Unchecked action failure raised when no SIM card is present. Each constructor forwards its
 * message and cause to ActionException unchanged.
 */
package com.tormelin.payment.excepiton;

/**
 * 当未安装SIM卡时抛出
 */
public class NoSimCardException extends ActionException {

	private static final long serialVersionUID = 7695364955666938671L;

	public NoSimCardException() {
		super();
	}

	public NoSimCardException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSimCardException(String message) {
		super(message);
	}

	public NoSimCardException(Throwable cause) {
		super(cause);
	}
	
}
