/*
 * Maps item type codes to the creator class that builds each item, using two parallel arrays that
 * are filled once when the class initializes. Most codes come from toStyleBase, which shifts a
 * form style value left by eight bits and adds a subtype in the low byte. getFormStyle reverses
 * that shift. A few plain numbers, such as 1003, 9997, 9998 and the 9999 family, sit beside the
 * style codes. indexOfType turns a code into a slot, and creatorClasses at that slot names the
 * creator. Any code that is not registered falls to slot 0, whose creator is EmptyItemCreator.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.creator.AdvertiseItemCreator;
import com.tormelin.zone.adapter.creator.CartoonTopGridImageCreator;
import com.tormelin.zone.adapter.creator.CategorySpecCreator;
import com.tormelin.zone.adapter.creator.CategoryTagItemCreator;
import com.tormelin.zone.adapter.creator.CommentActionCreator;
import com.tormelin.zone.adapter.creator.CommentCaptionCreator;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.adapter.creator.DetailWebItemCreator;
import com.tormelin.zone.adapter.creator.DividerItemCreator;
import com.tormelin.zone.adapter.creator.EmptyItemCreator;
import com.tormelin.zone.adapter.creator.FlowerEggCreator;
import com.tormelin.zone.adapter.creator.FootItemCreator;
import com.tormelin.zone.adapter.creator.FormStyle3Creator;
import com.tormelin.zone.adapter.creator.FormStyle41Creator;
import com.tormelin.zone.adapter.creator.FormStyle47Creator;
import com.tormelin.zone.adapter.creator.FormStyle52Creator;
import com.tormelin.zone.adapter.creator.GiftListCreator;
import com.tormelin.zone.adapter.creator.GiftScrollItemCreator;
import com.tormelin.zone.adapter.creator.GridCreator;
import com.tormelin.zone.adapter.creator.HeadAdListCreator;
import com.tormelin.zone.adapter.creator.HeroAreaCreator;
import com.tormelin.zone.adapter.creator.HeroMoreInfoCreator;
import com.tormelin.zone.adapter.creator.HeroStyleCreator;
import com.tormelin.zone.adapter.creator.HomeStyle7Creator;
import com.tormelin.zone.adapter.creator.LinearScrollingItemCreator;
import com.tormelin.zone.adapter.creator.LinkUrlItemCreator;
import com.tormelin.zone.adapter.creator.MixCommonCreator;
import com.tormelin.zone.adapter.creator.MixSearchCommonCreator;
import com.tormelin.zone.adapter.creator.MixSpecialCreator;
import com.tormelin.zone.adapter.creator.MockTabGridCreator;
import com.tormelin.zone.adapter.creator.MonthPaymentCreator;
import com.tormelin.zone.adapter.creator.NewestChapterCreator;
import com.tormelin.zone.adapter.creator.OptWidgetCooperateItemCreator;
import com.tormelin.zone.adapter.creator.PagerStyleCreator;
import com.tormelin.zone.adapter.creator.SpecialTopicItemCreator;
import com.tormelin.zone.adapter.creator.Style46ItemCreator;
import com.tormelin.zone.adapter.creator.Style50Creator;
import com.tormelin.zone.adapter.creator.Style55Creator;
import com.tormelin.zone.adapter.creator.Style56Creator;
import com.tormelin.zone.adapter.creator.Style57Creator;
import com.tormelin.zone.adapter.creator.Style58ItemCreator;
import com.tormelin.zone.adapter.creator.Style60ItemCreator;
import com.tormelin.zone.adapter.creator.Style61ItemCreator;
import com.tormelin.zone.adapter.creator.Style62ItemCreator;
import com.tormelin.zone.adapter.creator.Style63Creator;
import com.tormelin.zone.adapter.creator.Style64ItemCreator;
import com.tormelin.zone.adapter.creator.TopBarSimpleCreator;
import com.tormelin.zone.adapter.creator.TopBarSpecCreator;
import com.tormelin.zone.adapter.creator.TopBarTabCreator;
import com.tormelin.zone.adapter.creator.TopTxtCellCategoryCreator;
import com.tormelin.zone.adapter.creator.TopTxtCreator;
import com.tormelin.zone.adapter.creator.TopTxtNewCreator;
import com.tormelin.zone.adapter.creator.TopTxtMultiColCreator;
import com.tormelin.zone.adapter.creator.TopTxtXmlyCreator;
import com.tormelin.zone.adapter.creator.BannerItemCreator;
import com.tormelin.zone.adapter.creator.WinMsgItemCreator;
import com.tormelin.zone.adapter.creator.ZanItemCreator;
import com.tormelin.zone.adapter.creator.ZeroSquareDividerCreator;

import junit.framework.Assert;

/**
 * Holds only static state. Declaration order matters because static initializers run top to
 * bottom: the type constants and both arrays must exist before the static block at the end fills
 * the arrays.
 */
public class ItemCreatorRegistry {

	/**
	 * Fixed codes outside the style scheme. Of this group only typeId1003 is written into the
	 * tables, at slot 32. The other codes here have no slot, so indexOfType maps them to slot 0.
	 */
	public static final int typeId1001 = 1001;
	public static final int typeId1002 = 1002;
	public static final int typeId8 = 8;
	public static final int typeId1003 = 1003;
	public static final int typeId1005 = 1005;
	public static final int typeId1006 = 1006;

	/**
	 * Length of both tables. It must stay at least 66 because the static block writes slot 65; a
	 * smaller value throws ArrayIndexOutOfBoundsException during class initialization. Raising it
	 * adds slots that keep code 0 and EmptyItemCreator.
	 */
	public static final int typeCount = 66;

	private static final boolean debugEnabled = false;

	/**
	 * Plain numbers that are not built with toStyleBase. Slots 63 to 65 hold the top bar codes,
	 * and slots 13 and 31 hold 9998 (foot item) and 9997 (divider). getFormStyle still shifts
	 * them, so 9999 yields style 39.
	 */
	public static final int typeId9999 = 9999;
	public static final int typeId99991 = 99991;
	public static final int typeId99992 = 99992;
	public static final int typeId9998 = 9998;
	public static final int typeId9997 = 9997;

	// -------------------------------------分割线---------------------------------
	// 注意这里的值原来是完全根据FromStyle定的，因为他们靠新添加，因此后两位预留做子类型
	// -----------------------------------------------------------------------------
	/** 第1屏广告位 **/
	public static final int winAdType = toStyleBase(NdDataConst.FormStyle.WIN_AD.value) + 0;
	/** 顶部轮播图 **/
	public static final int topImgType = toStyleBase(NdDataConst.FormStyle.TOP_IMG.value) + 0;
	/** 顶部列表分类项 (横向有Lable) **/
	public static final int topTxtCategoryType = toStyleBase(NdDataConst.FormStyle.TOP_TXT.value)
			+ NdDataConst.TopTxtCellType.CATEGORY.value;
	/** 顶部列表普通项 (横向无Lable) **/
	public static final int topTxtType4 = toStyleBase(NdDataConst.FormStyle.TOP_TXT.value) + 4;
	/** 顶部列表普通项 (横向有Lable) **/
	public static final int topTxtType1 = toStyleBase(NdDataConst.FormStyle.TOP_TXT.value) + 1;
	/**
	 * 顶部列表学生项
	 **/
	public static final int topTxtType0 = toStyleBase(NdDataConst.FormStyle.TOP_TXT.value) + 0;
	/**
	 * 可切换卡片
	 **/
	public static final int winMixType1 = toStyleBase(NdDataConst.FormStyle.WIN_MIX.value) + 1;
	/**
	 * 普通卡片
	 **/
	public static final int winMixType0 = toStyleBase(NdDataConst.FormStyle.WIN_MIX.value) + 0;
	/**
	 * 分享页 -搜索
	 **/
	public static final int winMixType2 = toStyleBase(NdDataConst.FormStyle.WIN_MIX.value) + 2;
	/**
	 * This has no subtype offset. Slot 16 maps it to DetailWebItemCreator (the book detail head,
	 * whose links run with the DETAIL_WEB style), as topImgType in slot 3 does.
	 */
	public static final int detailWebType = toStyleBase(NdDataConst.FormStyle.DETAIL_WEB.value) + 0;
	/**
	 * 分享页 -标签
	 **/
	public static final int optWidgetButtonType0 = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) + 0;
	/** 优选——首页——标签 **/
	public static final int optWidgetTabHomeType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.TAB_HOME.value;
	/**
	 * 详情页-作品评论
	 */
	public static final int optWidgetDetailCommentRewardType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.DETAIL_COMMENT_REWARD.value;
	/** 优选——导流 **/
	public static final int optWidgetTabCooperateType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.TAB_COOPERATE.value;
	/** 优选——分类 **/
	public static final int optWidgetTabAssortType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.TAB_ASSORT.value;
	/** 成品链接列表样式--1*1 **/
	public static final int optWidgetZeroScreenSquareType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.ZERO_SCREEN_SQUARE.value;
	/** 成品链接列表样式--4*1 **/
	public static final int optWidgetZeroScreenRectangleType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.ZERO_SCREEN_RECTANGLE.value;
	/** 详情页--花蛋双栏 **/
	public static final int optWidgetDetailFlowerEggType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.DETAIL_FLOWER_EGG.value;
	/** 礼物套餐-礼物展示项（推荐礼物;全部礼物)模板 **/
	public static final int linearGiftScrollingType = toStyleBase(NdDataConst.FormStyle.LINEAR_GIFT_SCROLLING.value) + 0;
	/** 广告卡片 **/
	public static final int headAdType = toStyleBase(NdDataConst.FormStyle.HEAD_AD.value) + 0;
	/** 评论项 **/
	public static final int commentType1 = toStyleBase(NdDataConst.FormStyle.COMMENT.value) + 1;
	/** 顶部列表推荐作者项 **/
	public static final int detailRprcoType = toStyleBase(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)
			+ NdDataConst.MockType.DETAIL_RPRCO.value;

	// 大卡片
	public static final int commentType0 = toStyleBase(NdDataConst.FormStyle.COMMENT.value) + 0;

	/**
	 * Built with no added subtype, which gives the same value as adding 0: the COMMENT_APPROVE
	 * style value times 256.
	 */
	public static final int commentApproveType = toStyleBase(NdDataConst.FormStyle.COMMENT_APPROVE.value);

	/** 第1屏公告条 **/
	public static final int winMessageType = toStyleBase(NdDataConst.FormStyle.WIN_MESSAGE.value) + 0;

	/**
	 * Registered in slot 15 with LinearScrollingItemCreator. linearGiftScrollingType is built from
	 * a different form style and goes to slot 11.
	 */
	public static final int linearScrollingType = toStyleBase(NdDataConst.FormStyle.LINEAR_SCROLLING.value) + 0;
	/** 礼物套餐-主推模板(带有更多信息) **/
	public static final int detailHeroType = toStyleBase(NdDataConst.FormStyle.DETAIL_HERO.value) + NdDataConst.HeroAreaType.HERO.value;
	/** 礼物套餐-主推模板(更多) **/
	public static final int detailHeroMoreType = toStyleBase(NdDataConst.FormStyle.DETAIL_HERO.value) + NdDataConst.HeroAreaType.HERO_MORE.value;
	/** 礼物套餐-主推模板(更多信息) **/
	public static final int detailHeroMoreInfoType = toStyleBase(NdDataConst.FormStyle.DETAIL_HERO.value)
			+ NdDataConst.HeroAreaType.HERO_MORE_INFO.value;
	/** 顶部图标组 **/
	public static final int topImgGridType = toStyleBase(NdDataConst.FormStyle.TOP_IMG_GRID.value) + 0;
	/** 分类标签 **/
	public static final int categoryTagType0 = toStyleBase(NdDataConst.FormStyle.CATEGORY_TAG.value) + 0;
	/** 分类花蛋样式 **/
	public static final int categoryTagType1 = toStyleBase(NdDataConst.FormStyle.CATEGORY_TAG.value) + 1;
	/** 新版礼物套餐样式礼物展示项模板 **/
	public static final int giftScrollNewType = toStyleBase(NdDataConst.FormStyle.GIFT_SCROLL_NEW.value) + 0;
	/** 跳转链接 **/
	public static final int linkUrlType = toStyleBase(NdDataConst.FormStyle.LINK_URL.value) + 0;
	/** 专题 **/
	public static final int specialTopicType = toStyleBase(NdDataConst.FormStyle.SPECIAL_TOPIC.value) + 0;
	/** 表情 ； 礼物套餐专题 **/
	public static final int style46Type = toStyleBase(NdDataConst.FormStyle.STYLE_46.value) + 0;
	/** 同步阅读**/
	public static final int style47Type = toStyleBase(NdDataConst.FormStyle.STYLE_47.value) + 0;
	/** 占位**/
	public static final int style48Type = toStyleBase(NdDataConst.FormStyle.STYLE_48.value) + 0;
	/** base64测试**/
	public static final int style49Type = toStyleBase(NdDataConst.FormStyle.STYLE_49.value) + 0;
	/** 品牌影响力**/
	public static final int style50Type = toStyleBase(NdDataConst.FormStyle.STYLE_50.value) + 0;
	/** vip月付**/
	public static final int monthPaymentType = toStyleBase(NdDataConst.FormStyle.MONTH_PATMENT.value) + 0;
	/** 喜马拉雅顶部图标组**/
	public static final int topImgGridXmlyType = toStyleBase(NdDataConst.FormStyle.TOP_IMG_GRID_XMLY.value) + 0;
	/** 喜马拉雅顶部列表普通项**/
	public static final int topTxtXmlyType = toStyleBase(NdDataConst.FormStyle.TOP_TXT_XMLY.value) + 0;
	/** 喜马拉雅分类项**/
	public static final int itemTopTxtCellCategoryXmlyType = toStyleBase(NdDataConst.FormStyle.ITEM_TOP_TXT_CELL_CATEGORY_XMLY.value);

	/**
	 * Declared apart from the other numbered styles, but registered in slot 59 with
	 * AdvertiseItemCreator. That is the last filled slot before the empty run at 60.
	 */
	public static final int style65Type = toStyleBase(NdDataConst.FormStyle.STYLE_65.value) + 0;

	/** 新增组件编号，通过样式Id编号拼接，如漫画详情页==》第二组==》组件编号为2 **/
	/** 推荐项 **/
	public static final int style55Type = toStyleBase(NdDataConst.FormStyle.STYLE_55.value) + 0;
	/** 强力推荐项 **/
	public static final int style56Type = toStyleBase(NdDataConst.FormStyle.STYLE_56.value) + 0;
	/** 漫画详情页推荐币卡 **/
	public static final int style57Type = toStyleBase(NdDataConst.FormStyle.STYLE_57.value) + 0;
	/** NFT平台礼物 */
	public static final int style58Type = toStyleBase(NdDataConst.FormStyle.STYLE_58.value) + 0;
	/** 首页-免费书单，顶部图文(纯图/图+文) */
	public static final int style59Type = toStyleBase(NdDataConst.FormStyle.STYLE_59.value) + 0;
	/** 首页-免费书单，书籍列表 */
	public static final int style60Type = toStyleBase(NdDataConst.FormStyle.STYLE_60.value) + 0;
	/** 首页-免费书单，底部组件 */
	public static final int style61Type = toStyleBase(NdDataConst.FormStyle.STYLE_61.value) + 0;
	/** 首页-免费书单，主题组件 */
	public static final int style62Type = toStyleBase(NdDataConst.FormStyle.STYLE_62.value) + 0;
	/**漫画， NFT购买记录 */
	public static final int style63Type = toStyleBase(NdDataConst.FormStyle.STYLE_63.value) + 0;
	/**
	 * Registered in slot 58. Every style-based constant here is computed by a method call, so none
	 * is a compile-time constant and none can be a switch case label. Compare them with == or go
	 * through indexOfType.
	 */
	public static final int style64Type = toStyleBase(NdDataConst.FormStyle.STYLE_64.value) + 0;

	/**
	 * Type code held by each slot; slot i pairs with creatorClasses[i]. Slots that are never
	 * assigned keep code 0.
	 */
	public static final int[] typeCodes = new int[typeCount];
	/**
	 * Creator class for each slot, read at the index that indexOfType returns. Because these are
	 * Class objects rather than instances, one creator class can appear in several slots without
	 * any state being shared between them.
	 */
	public static final Class<?>[] creatorClasses = new Class<?>[typeCount];

	static {
		// Sets every code to 0, the value a new int array already holds, so any slot the block
		// below skips keeps 0 as its code.
		for (int i = 0; i < typeCodes.length; i++)
			typeCodes[i] = 0;
		// Fills every slot with EmptyItemCreator before the real entries are written, so no slot
		// holds null. That includes slot 0, where indexOfType sends unknown codes.
		for (int i = 0; i < creatorClasses.length; i++)
			creatorClasses[i] = EmptyItemCreator.class;

		// slots 0, 1 and 60..62 stay empty
		typeCodes[2] = winAdType;
		// Each pair below writes a code and its creator at the same index. Nothing else links the
		// two arrays, so a new or moved entry must write both at one slot number.
		creatorClasses[2] = BannerItemCreator.class;
		typeCodes[3] = topImgType;
		creatorClasses[3] = DetailWebItemCreator.class;
		typeCodes[4] = topTxtType4;
		creatorClasses[4] = TopTxtMultiColCreator.class;
		typeCodes[5] = topTxtType0;
		creatorClasses[5] = TopTxtCreator.class;
		typeCodes[6] = topTxtType1;
		creatorClasses[6] = TopTxtNewCreator.class;
		typeCodes[7] = winMixType0;
		creatorClasses[7] = MixCommonCreator.class;
		typeCodes[8] = winMixType2;
		creatorClasses[8] = MixSearchCommonCreator.class;
		typeCodes[9] = optWidgetButtonType0;
		creatorClasses[9] = CommentActionCreator.class;
		typeCodes[10] = winMixType1;
		creatorClasses[10] = MixSpecialCreator.class;
		typeCodes[11] = linearGiftScrollingType;
		creatorClasses[11] = GiftScrollItemCreator.class;
		typeCodes[12] = headAdType;
		creatorClasses[12] = HeadAdListCreator.class;
		// A fixed number rather than a style code; the foot item creator sits in slot 13.
		typeCodes[13] = typeId9998;
		creatorClasses[13] = FootItemCreator.class;
		typeCodes[14] = winMessageType;
		creatorClasses[14] = WinMsgItemCreator.class;
		typeCodes[15] = linearScrollingType;
		creatorClasses[15] = LinearScrollingItemCreator.class;
		typeCodes[16] = detailWebType;
		creatorClasses[16] = DetailWebItemCreator.class;
		typeCodes[17] = detailHeroType;
		creatorClasses[17] = HeroStyleCreator.class;
		typeCodes[18] = detailHeroMoreType;
		creatorClasses[18] = PagerStyleCreator.class;
		typeCodes[19] = detailHeroMoreInfoType;
		creatorClasses[19] = HeroMoreInfoCreator.class;
		typeCodes[20] = commentType1;
		creatorClasses[20] = CommentItemCreator.class;
		typeCodes[21] = optWidgetTabHomeType;
		creatorClasses[21] = HomeStyle7Creator.class;
		typeCodes[22] = optWidgetTabCooperateType;
		creatorClasses[22] = OptWidgetCooperateItemCreator.class;
		typeCodes[23] = optWidgetDetailCommentRewardType;
		creatorClasses[23] = CommentCaptionCreator.class;
		typeCodes[24] = detailRprcoType;
		creatorClasses[24] = MockTabGridCreator.class;
		typeCodes[25] = optWidgetZeroScreenRectangleType;
		// Slots 25 and 26 hold different codes but the same GridCreator, so one class builds both
		// list shapes while the two slot indexes stay distinct.
		creatorClasses[25] = GridCreator.class;
		typeCodes[26] = optWidgetZeroScreenSquareType;
		creatorClasses[26] = GridCreator.class;
		typeCodes[27] = commentType0;
		// commentType0 and commentType1 differ only in subtype, 0 and 1, and share
		// CommentItemCreator in slots 27 and 20.
		creatorClasses[27] = CommentItemCreator.class;
		typeCodes[28] = commentApproveType;
		creatorClasses[28] = ZanItemCreator.class;
		typeCodes[29] = optWidgetDetailFlowerEggType;
		creatorClasses[29] = FlowerEggCreator.class;
		typeCodes[30] = optWidgetTabAssortType;
		// CommentCaptionCreator is also in slot 23, for optWidgetDetailCommentRewardType.
		creatorClasses[30] = CommentCaptionCreator.class;
		typeCodes[31] = typeId9997;
		creatorClasses[31] = DividerItemCreator.class;
		typeCodes[32] = typeId1003;
		creatorClasses[32] = ZeroSquareDividerCreator.class;
		typeCodes[33] = topImgGridType;
		creatorClasses[33] = FormStyle41Creator.class;
		typeCodes[34] = linkUrlType;
		creatorClasses[34] = LinkUrlItemCreator.class;
		typeCodes[35] = specialTopicType;
		creatorClasses[35] = SpecialTopicItemCreator.class;
		typeCodes[36] = style46Type;
		creatorClasses[36] = Style46ItemCreator.class;
		typeCodes[37] = giftScrollNewType;
		creatorClasses[37] = GiftListCreator.class;
		typeCodes[38] = categoryTagType0;
		creatorClasses[38] = CategoryTagItemCreator.class;
		typeCodes[39] = categoryTagType1;
		creatorClasses[39] = CategorySpecCreator.class;
		typeCodes[40] = topTxtCategoryType;
		creatorClasses[40] = FormStyle3Creator.class;
		typeCodes[41] = style48Type;
		creatorClasses[41] = HeroAreaCreator.class;
		typeCodes[42] = style47Type;
		creatorClasses[42] = FormStyle47Creator.class;
		typeCodes[43] = style49Type;
		creatorClasses[43] = NewestChapterCreator.class;
		typeCodes[44] = style50Type;
		creatorClasses[44] = Style50Creator.class;
		typeCodes[45] = monthPaymentType;
		creatorClasses[45] = MonthPaymentCreator.class;
		typeCodes[46] = topImgGridXmlyType;
		creatorClasses[46] = FormStyle52Creator.class;
		typeCodes[47] = topTxtXmlyType;
		creatorClasses[47] = TopTxtXmlyCreator.class;
		typeCodes[48] = itemTopTxtCellCategoryXmlyType;
		creatorClasses[48] = TopTxtCellCategoryCreator.class;

		// Slots 49 to 59 take styles 55 to 65 in order, one slot per style.
		typeCodes[49] = style55Type;
		creatorClasses[49] = Style55Creator.class;
		typeCodes[50] = style56Type;
		creatorClasses[50] = Style56Creator.class;
		typeCodes[51] = style57Type;
		creatorClasses[51] = Style57Creator.class;
		typeCodes[52] = style58Type;
		creatorClasses[52] = Style58ItemCreator.class;
		typeCodes[53] = style59Type;
		creatorClasses[53] = CartoonTopGridImageCreator.class;
		typeCodes[54] = style60Type;
		creatorClasses[54] = Style60ItemCreator.class;
		typeCodes[55] = style61Type;
		creatorClasses[55] = Style61ItemCreator.class;
		typeCodes[56] = style62Type;
		creatorClasses[56] = Style62ItemCreator.class;
		typeCodes[57] = style63Type;
		creatorClasses[57] = Style63Creator.class;
		typeCodes[58] = style64Type;
		creatorClasses[58] = Style64ItemCreator.class;
		typeCodes[59] = style65Type;
		creatorClasses[59] = AdvertiseItemCreator.class;

		// The top bar entries fill the last three slots, with 99992 in 63, 99991 in 64 and 9999 in
		// 65.
		typeCodes[63] = typeId99992;
		creatorClasses[63] = TopBarTabCreator.class;// 顶部导航栏的宫格（并列Tab）
		typeCodes[64] = typeId99991;
		creatorClasses[64] = TopBarSpecCreator.class;// 顶部导航栏的宫格
		typeCodes[65] = typeId9999;
		creatorClasses[65] = TopBarSimpleCreator.class;// 顶部导航栏的提示Item

		// If typeCount is 60 or less, this fails class initialization with JUnit's
		// AssertionFailedError. Because the writes above reach slot 65, such a value would already
		// have failed with an index error before this line.
		Assert.assertTrue(
				"TypeCreators count  is not right,should be larger than" + 60 + ","
						+ "but " + typeCount, typeCount > 60);

	}

	/**
	 * Linear scan over all typeCount slots, so a lookup costs up to 66 comparisons. It returns the
	 * first matching slot, so if two constants ever hold the same code, the lower slot wins. Code
	 * 0 also matches slot 0 at once.
	 */
	public static int indexOfType(int value) {
		for (int i = 0; i < typeCodes.length; i++) {
			if (typeCodes[i] == value)
				return i;
		}
		// Falling back to 0 rather than -1 means the result can always index creatorClasses. An
		// unknown code then gets EmptyItemCreator instead of an out-of-range error.
		return 0;
	}

	/**
	 * Recovers the form style by dropping the low eight subtype bits. For example, toStyleBase(3)
	 * + 4 is 772, and 772 >> 8 is 3. This holds only while subtypes stay between 0 and 255.
	 */
	public static NdDataConst.FormStyle getFormStyle(int type) {
		return NdDataConst.FormStyle.toFormStyle(type >> 8);
	}

	/** 样式值左移8位，低位留作子类型 **/
	public static int toStyleBase(int style) {
		// Multiplies the style by 256 so subtypes 0 to 255 fit below it. Style 5 gives 1280, and
		// 1280 + 2 still reads back as style 5. A subtype of 256 or more would spill into the next
		// style's range.
		return style << 8;
	}
}
