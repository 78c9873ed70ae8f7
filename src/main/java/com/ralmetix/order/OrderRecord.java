package com.ralmetix.order;

/**
 * A store purchase kept until the server has verified it (state 2 is done).
 */
public class OrderRecord {
	public int id;
	public String orderId;
	public String itemType;
	public String purchaseInfo;
	public String signature;
	public String couponId;
	public int state;
}
