package com.tormelin.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The outcome of a download or a purchase: a result code (0 or 10000 for success), the server's
 * error code and message, and what the step hands on (a path, a url, the price figures ...).
 */
public class ResultMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String errorCode;
	private String errorMessage;
	private String data;
	private int type;
	private String href;
	private int needTips;
	private int payFlag;
	private int chapterOffset;
	private int downloadCount;
	private String purchaseTip;
	private String baseUrl;
	private String downloadKey;
	private String savePath;
	private String callbackUrl;
	private String downloadUrl;
	private final ArrayList<String> messages = new ArrayList<String>();
	private final ArrayList<String> logs = new ArrayList<String>();
	private final HashMap<String, String> payInfoMap = new HashMap<String, String>();

	/** Balance figures shown by the recharge prompt. */
	public String imgUrl;
	public String linkUrl;
	public int money;
	public int giftMoney;
	public int need;
	public boolean needConfirm;
	public boolean isFontPrice;
	public String advertImageUrl;
	public String advertLink;

	public ResultMessage(int code) {
		this.code = code;
	}

	public ResultMessage(int code, String errorCode, String errorMessage) {
		this.code = code;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getResultCode() {
		return code;
	}

	public int getResultState() {
		return code;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorMsg() {
		return errorMessage;
	}

	public String getMessage() {
		return errorMessage;
	}

	public void setMessage(String message) {
		this.errorMessage = message;
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	public List<String> getLogs() {
		return logs;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The recharge prompt's title: the message. */
	public String getTitle() {
		return errorMessage;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public void setNeedTips(int needTips) {
		this.needTips = needTips;
	}

	public int getPayFlag() {
		return payFlag;
	}

	public HashMap<String, String> getPayInfoMap() {
		return payInfoMap;
	}

	public int getChapterOffset() {
		return chapterOffset;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public void setPurchaseTip(String purchaseTip) {
		this.purchaseTip = purchaseTip;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public String getDownloadKey() {
		return downloadKey;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * The download url of one item of a multi-item purchase.
	 */
	public void putDownloadUrl(String itemId, String url) {
		payInfoMap.put(itemId, url);
	}

	/**
	 * Shows the message as a toast, when there is one.
	 */
	public void show() {
		if (errorMessage != null && errorMessage.length() > 0) {
			ToastUtil.show(errorMessage);
		}
	}
}
