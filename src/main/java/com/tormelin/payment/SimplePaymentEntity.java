/*
 * Field-backed PaymentEntity: each getter and setter reads or writes one private field, and the
 * resource-id logic comes from SuperPaymentEntity. It is parceled by writing its fields in a fixed
 * order and reading them back in that same order, either through the Parcel constructor or through
 * readFromParcel.
 */
package com.tormelin.payment;

import android.os.Parcel;
import android.os.Parcelable;

public final class SimplePaymentEntity extends SuperPaymentEntity {
    /**
     * Parcelable requires a static CREATOR field; this one is a SimplePaymentEntityCreator.
     */
    public static final Parcelable.Creator<SimplePaymentEntity> CREATOR = new SimplePaymentEntityCreator();

    private String productId;
    private String bookId;
    private String chapterId;
    private String key;
    private String title;
    private String payUrl;
    /**
     * New entities start as TYPE_NORMAL. Status and price start at 0, and for status that is
     * STATE_INIT.
     */
    private int payType = PaymentEntity.TYPE_NORMAL;
    private String transactionId;
    private int status;
    private String payMethod;
    private int price;
    private String description;
    private String accountName;
    private String redirectUrl;
    private String callbackUrl;
    private String extraInfo;

    /**
     * Stays -1 until set. resultCode is not part of the parcel, so an entity rebuilt from one has
     * -1 whatever the sender held.
     */
    private int resultCode = -1;
    private int resourceType;

    /**
     * Leaves every field at its default for the setters to fill in.
     */
    public SimplePaymentEntity() {
    }

    /**
     * Rebuilds an entity from data written by writeToParcel, reading from the Parcel's current
     * position.
     */
    public SimplePaymentEntity(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public String getProductId() {
        return productId;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getPayUrl() {
        return payUrl;
    }

    @Override
    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    @Override
    public int getPayType() {
        return payType;
    }

    @Override
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String getPayMethod() {
        return payMethod;
    }

    @Override
    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    @Override
    public int getPrice() {
        return price;
    }

    @Override
    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Override
    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String getCallbackUrl() {
        return callbackUrl;
    }

    @Override
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes: eight strings from productId to
     * payMethod, the ints payType, status and price, five strings from description to extraInfo,
     * then resourceType. Changing one method without the other shifts every later field. Because
     * it is public, it can also overwrite an existing entity, in which case every parceled field
     * is replaced but resultCode is kept.
     */
    public void readFromParcel(Parcel source) {
        productId = source.readString();
        bookId = source.readString();
        chapterId = source.readString();
        key = source.readString();
        title = source.readString();
        payUrl = source.readString();
        transactionId = source.readString();
        payMethod = source.readString();
        payType = source.readInt();
        status = source.readInt();
        price = source.readInt();
        description = source.readString();
        accountName = source.readString();
        redirectUrl = source.readString();
        callbackUrl = source.readString();
        extraInfo = source.readString();
        resourceType = source.readInt();
    }

    /**
     * The write order is the contract with readFromParcel, and flags are not used. Null strings go
     * through Parcel.writeString and come back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(bookId);
        dest.writeString(chapterId);
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(payUrl);
        dest.writeString(transactionId);
        dest.writeString(payMethod);
        dest.writeInt(payType);
        dest.writeInt(status);
        dest.writeInt(price);
        dest.writeString(description);
        dest.writeString(accountName);
        dest.writeString(redirectUrl);
        dest.writeString(callbackUrl);
        dest.writeString(extraInfo);
        dest.writeInt(resourceType);
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public int getResourceType() {
        return resourceType;
    }

    @Override
    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
