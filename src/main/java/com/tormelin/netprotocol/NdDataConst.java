package com.tormelin.netprotocol;

/**
 * Codes that the server and the client share: the value of each constant is its number on the wire.
 */
public class NdDataConst {

	public enum FormStyle {
		NONE(0), WIN_AD(1), DETAIL_WEB(6), TOP_TXT(3), WIN_MIX(4), WIN_MESSAGE(5), OPT_WIDGET_BUTTON(7), TOP_IMG(8), COMMENT(9), DETAIL_HERO(10), LINEAR_SCROLLING(13), COMMENT_APPROVE(16), HEAD_AD(18), LINEAR_GIFT_SCROLLING(20), TOP_IMG_GRID(41), CATEGORY_TAG(42), GIFT_SCROLL_NEW(43), LINK_URL(44), SPECIAL_TOPIC(45), STYLE_46(46), STYLE_47(47), STYLE_48(48), STYLE_49(49), STYLE_50(50), MONTH_PATMENT(51), TOP_IMG_GRID_XMLY(52), TOP_TXT_XMLY(53), ITEM_TOP_TXT_CELL_CATEGORY_XMLY(54), STYLE_55(55), STYLE_56(56), STYLE_57(57), STYLE_58(58), STYLE_59(59), STYLE_60(60), STYLE_61(61), STYLE_62(62), STYLE_63(63), STYLE_64(64), STYLE_65(65), SIGN_IN(66);

		public final int value;

		FormStyle(int value) {
			this.value = value;
		}

		/** The constant of this value, or NONE for a value that none has. */
		public static FormStyle toFormStyle(int value) {
			for (FormStyle type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return NONE;
		}
	}

	public enum FrameUserDoType {
		NONE(0), FAVORITE(1), FLOWER(2), EGG(3), COMMENT_NEW(4), REVERT_COMMENT(5), REVERT_REVERT(6), OUTER_COMMENT(7), TICKET(8), HASTEN(9), BATCH(10), MONTHPAYMENT(11), AUTO_PAY(12), SEND_GIFT(13), CHAPTER(14), GET_CM_CONTENT(15), FEEDBACK(16), SEARCH_FILTER(17), REWARD_COMMENT(18), SNOOTY(19), COMMEND(20), OUTER_UP(21), REWARD(22), COMMENT(23), SGIN_IN(24), CHAPTER_EPUB(25), DOWNLOAD_EPUB(26), READ_EPUB(27), CARTOON_CATEGORY(28), CARTOON_CATEGORY_U17(29), CARTOON_BATCH_BUY(30), SEND_PRESENT(34);

		public final int value;

		FrameUserDoType(int value) {
			this.value = value;
		}

		/** The constant of this value, or NONE for a value that none has. */
		public static FrameUserDoType toFrameUserDoType(int value) {
			for (FrameUserDoType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return NONE;
		}
	}

	public enum MockType {
		NONE(0), TAB_HOME(1), TAB_COOPERATE(2), TAB_ASSORT(3), DETAIL_COMMENT_REWARD(4), DETAIL_FLOWER_EGG(5), DETAIL_RPRCO(6), ZERO_SCREEN_SQUARE(7), ZERO_SCREEN_RECTANGLE(8);

		public final int value;

		MockType(int value) {
			this.value = value;
		}
	}

	public enum HeroAreaType {
		HERO(0), HERO_MORE(1), HERO_MORE_INFO(2);

		public final int value;

		HeroAreaType(int value) {
			this.value = value;
		}

		/** The constant of this value, or HERO for a value that none has. */
		public static HeroAreaType toHeroAreaType(int value) {
			for (HeroAreaType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return HERO;
		}
	}

	public enum ClientFrameType {
		CLIENT(0);

		public final int value;

		ClientFrameType(int value) {
			this.value = value;
		}

		/** The constant of this value, or CLIENT for a value that none has. */
		public static ClientFrameType toClientFrameType(int value) {
			for (ClientFrameType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return CLIENT;
		}
	}

	public enum AnimateType {
		NONE(0), TO_LEFT(1), TO_TOP(2), TO_RIGHT(3), TO_BOTTOM(4);

		public final int value;

		AnimateType(int value) {
			this.value = value;
		}
	}

	public enum ImgType {
		BOOK_COVER(0), APP_LOGO(1), NEWS_COVER(2);

		public final int value;

		ImgType(int value) {
			this.value = value;
		}
	}

	public enum SelectModel {
		RADIO(0), MULTI(1);

		public final int value;

		SelectModel(int value) {
			this.value = value;
		}
	}

	public enum TopTxtCellType {
		NORMAL(0), CATEGORY(1);

		public final int value;

		TopTxtCellType(int value) {
			this.value = value;
		}
	}

	public enum AlignType {
		LEFT(0), CENTER(1), RIGHT(2);

		public final int value;

		AlignType(int value) {
			this.value = value;
		}
	}
}
