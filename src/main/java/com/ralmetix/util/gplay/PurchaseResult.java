package com.ralmetix.util.gplay;

/**
 * The outcome of a billing step, with the store's response code (0 ok, 1 cancelled by the user,
 * 3 billing unavailable, 6 error, 7 item already owned).
 */
public class PurchaseResult {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;

	private final int response;
	private final String message;

	public PurchaseResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == RESULT_OK;
	}

	public boolean isUserCancelled() {
		return response == RESULT_USER_CANCELED;
	}

	public boolean isItemAlreadyOwned() {
		return response == RESULT_ITEM_ALREADY_OWNED;
	}

	@Override
	public String toString() {
		return message + " (" + response + ")";
	}
}
