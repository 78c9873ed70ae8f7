package com.ralmetix.util.gplay;

import org.json.JSONObject;

/**
 * A store purchase, read from the purchase data JSON that the store signs.
 */
public class GooglePlayPurchase {

	private final String itemType;
	private final String purchaseData;
	private final String orderId;
	private final String productId;
	private final String payload;

	public GooglePlayPurchase(String itemType, String purchaseData) throws Exception {
		this.itemType = itemType;
		this.purchaseData = purchaseData;
		JSONObject json = new JSONObject(purchaseData);
		orderId = json.optString("orderId");
		productId = json.optString("productId");
		payload = json.optString("developerPayload");
	}

	/** "inapp" or "subs". */
	public String getItemType() {
		return itemType;
	}

	public String getPurchaseData() {
		return purchaseData;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getProductId() {
		return productId;
	}

	public String getPayload() {
		return payload;
	}
}
