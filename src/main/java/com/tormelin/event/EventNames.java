package com.tormelin.event;

/**
 * Callers pass these string values as event names, so a field can be renamed freely but a changed
 * value becomes a different event. Per the comments, each bulk/single pair splits counts the same
 * way: bulk counts buyers, single counts each purchase.
 */
public class EventNames {
	/** 打开app */
	public static final String openApp = "open_app";
	
	/** 阅读小说 */
	public static final String readBook = "read_book";
	/** 阅读漫画*/
	public static final String readBookComic = "read_book_comic";
	/** 阅读朗读小说 */
	public static final String readBookReadVoice = "read_book_read_voice";
	/** 阅读音画小说 */
	public static final String readBookSoundComic = "read_book_sound_comic";
	
	/** 签到 */
	public static final String checkIn = "check_in";
	
	/** Anyone or group who has bought any charpter */
	public static final String bulkChapterBuy = "bulk_chapter_buy";
	/** Anyone who has bought any charpter one by one, not group */
	public static final String singleChapterBuy = "single_chapter_buy";
	
	/** 购买朗读章节人数*/
	public static final String bulkChapterBuyRealVoice = "bulk_chapter_buy_real_voice";
	/** 购买朗读章节人次 */
	public static final String singleChapterBuyRealVoice = "single_chapter_buy_real_voice";

	/**购买漫画数（集合数）*/
	public static final String bulkChapterBuyComic= "bulk_chapter_buy_comic";
	/**购买漫画数（次）*/
	public static final String singleChapterBuyComic= "single_chapter_buy_comic";
	
	/** 充值金额 */
	public static final String chargeAmount = "charge_amount";
	/** 优惠券或按次包月购买次数 */
	public static final String chargeSubscribe = "charge_subscribe";
	
	/** 分享 */ 
	public static final String share = "share";
	/** 点击商店充值 */
	public static final String goCharge = "go_charge";
	/** 评论 */
	public static final String doComment = "do_comment";
	/** 党部活动 */
	public static final String partyActivity = "party_activity";
	
}
