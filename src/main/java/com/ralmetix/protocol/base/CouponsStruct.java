package com.ralmetix.protocol.base;

import java.io.Serializable;

/**
 * A coupon that the user can pay with.
 */
public class CouponsStruct implements Serializable {
	private static final long serialVersionUID = 1L;

	public long iD;
}
