/*
 * Declares the Parcelable payment record that PaymentHandler reads and updates during a purchase.
 * It holds ids for product, book, chapter and resource, plus price, pay type, status, result code
 * and the texts used to build pay prompts.
 */
package com.tormelin.payment;

import android.os.Parcelable;

/**
 * 支付参数
 */
public interface PaymentEntity extends Parcelable {
    /**
     * Status values. PaymentHandler compares getStatus with STATE_PENDING, STATE_FAILED and
     * STATE_CANCELLED, and sets STATE_FAILED itself. A new SimplePaymentEntity starts at 0,
     * STATE_INIT.
     */
    public static final int STATE_INIT          = 0;
    public static final int STATE_PENDING       = 1;
    public static final int STATE_PAID          = 2;
    public static final int STATE_FAILED        = 4;
    public static final int STATE_CANCELLED     = 8;

    /**
     * SimplePaymentEntity starts with payType TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL         = 0;
    public static final int TYPE_PREPAID        = 1;
    public static final int TYPE_POSTPAID       = 2;

    public static final int MODE_NONE           = 0;
    public static final int MODE_SINGLE         = 1;

    String getProductId();

    void setPayType(int payType);

    void setProductId(String productId);

    String getBookId();

    void setStatus(int status);

    void setBookId(String bookId);

    String getChapterId();

    void setPrice(int price);

    void setChapterId(String chapterId);

    String getKey();

    void setResultCode(int resultCode);

    void setKey(String key);

    String getTitle();

    void setTitle(String title);

    String getPayUrl();

    void setPayUrl(String payUrl);

    int getPayType();

    void setTransactionId(String transactionId);

    String getTransactionId();

    void setPayMethod(String payMethod);

    int getStatus();

    void setDescription(String description);

    String getPayMethod();

    void setAccountName(String accountName);

    int getPrice();

    void setRedirectUrl(String redirectUrl);

    /**
     * SuperPaymentEntity takes the product id, or, when that is empty, the second '_' part of the
     * key; the result may be null.
     */
    String getResId();

    void setCallbackUrl(String callbackUrl);

    /**
     * SuperPaymentEntity passes getResId and -1 to Utils.getLongPref.
     */
    long getResIdLong();

    void setExtraInfo(String extraInfo);

    String getDescription();

    String getAccountName();

    String getRedirectUrl();

    String getCallbackUrl();

    int getResultCode();

    String getExtraInfo();

    int getResourceType();

    void setResourceType(int resourceType);
}
