/*
 * Holds one voucher; VoucherDataListener fills it from a ticket item and leaves extraInfo unset.
 */
package com.tormelin;

/**
阅读券 
 **/
public class VoucherItem {
    public long ticketId;
    /** 价格 **/
    public String money;
    /** 阅读券名字 **/
    public String name;
    public String description;
    public String expireTime;
    public String extraInfo;
    /** 使用所需的最少花费 **/
    public int needCharge;
}
