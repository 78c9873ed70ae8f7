/*
 * Defines the event id strings for app behaviour reports, one constant per user action: opening
 * the app, reading, check-in, bulk and single chapter purchase, top-up, subscription, going to
 * top-up, commenting, sharing and a party activity event. Each value is the constant's name in
 * lower case, so a new event should follow that pattern.
 */
package com.tormelin.tracking;

public class TrackingEvents {
    //--------------------------------------app 行为数据上报字段----------------------------------------------------------------
    /**
     * 打开app
     */
    public static final String OPEN_APP = "open_app";
    /**
     * 读书
     */
    public static final String READ_BOOK = "read_book";
    /**
     * 签到
     */
    public static final String CHECK_IN = "check_in";
    /**
     * 批量购章
     */
    public static final String BULK_CHAPTER_BUY = "bulk_chapter_buy";
    /**
     * 单章购章
     */
    public static final String SINGLE_CHAPTER_BUY = "single_chapter_buy";
    /**
     * 充值
     */
    public static final String CHARGE_AMOUNT = "charge_amount";
    /**
     * 包月
     */
    public static final String CHARGE_SUBSCRIBE = "charge_subscribe";

    /**
     * 去充值
     */
    public static final String GO_CHARGE = "go_charge";
    /**
     * 评论
     */
    public static final String DO_COMMENT = "do_comment";
    /**
     * 分享
     */
    public static final String SHARE = "share";
    /**
     * 党组织活动
     */
    public static final String PARTY_ACTIVITY = "party_activity";
}
