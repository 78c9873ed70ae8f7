package com.tormelin.admode.netprotocol;

import android.text.TextUtils;

import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the protocol data types. Most nested types are inner (non-static) classes and must be
 * created through an enclosing instance, as in ProtocolData.getInstance().new X(). The static ones
 * need none: ActionInfo, BookInfo, ChapterMeta, ChapterSettings, ShelfItem and ChapterExtra. A
 * serializable inner type writes its enclosing ProtocolData into the stream along with itself, so
 * this class has to stay Serializable.
 */
public class ProtocolData implements Serializable {

	public class PayItem extends ActionInfo {
		public String name;
		public String iconUrl;
		public String content;
		public String desc;
	}

	public class ActivityInfo2 extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public int type;
		public ArrayList<ChapterItem> items;
		public String desc;
		public String url;
	}

	public class GiftInfo extends ActionInfo {
		public String message;
		public String button;
		public String title;
		public String code;
		public String color;
		public String remark;
		public String link;
	}

	public class CommentGroup {
		public String author;
		public String desc;
		public String id;
		public String title;
		public String tag;
		public String extra;
		public String cover;
		public ArrayList<CommentItem2> items;
		public String footer;
	}

	/**
	 * This is a serializable inner class. Serializing it also serializes the enclosing
	 * ProtocolData instance.
	 */
	public class Response_1009_PandaChapterInfoForBinary implements Serializable {
		public String coin;
		public String coin_original;
		public String id;
		public String index;
		public String license;
		public String name;
		public ArrayList<Response_1009_VoiceInfo> voices;
	}

	public class Response_1009_VoiceInfo implements Serializable {
		public int voice_length; // 语音播放时长
		public String voice_size; // 语音大小
		public String voice_url; // 语音地址
	}

	public class AutoBuyItem {
		public String id;
		public String name;
		public String chapterName;
		public String price;
		public float discount;
		public String desc;
		public String icon;
	}

	public class BookItem {
		public String url;
		public String title;
		public int count;
	}

	public class KeyedEntry {
		public String key;
		public String name;
		public int count;
		public String desc;
		public int type;

		/** Returns the third "_"-separated part of the key, or "" if there is none. */
		public String getThirdKeyPart() {
			if (!TextUtils.isEmpty(key)) {
				// String.split drops trailing empty parts but keeps leading and inner ones.
				// "a_b_c_d" gives "c". "_b_c" gives "c", because the leading empty part counts.
				// "a__c" also gives "c". "a_b_" gives "", since only two parts remain.
				String[] parts = key.split("_");
				if (parts.length > 2) {
					return parts[2];
				}
			}
			return "";
		}
	}

	/**
	 * This is a serializable inner class, so its enclosing ProtocolData travels with it when
	 * serialized.
	 */
	public class MulityWMLInfo implements Serializable {
		public String autoID; // 自动购买id
		public int coin;
		public String discount;
		public String href;
		public boolean isSelected;
		public String name;
		public int originCoin;
		public String value;
		
		public boolean equals(Object obj) {
			if(obj instanceof MulityWMLInfo) {
				MulityWMLInfo mi = (MulityWMLInfo)obj;
				// Equality uses only name, value and href. coin, originCoin, discount, autoID and
				// isSelected are ignored, so an item stays equal after isSelected is toggled. The
				// argument's three fields are dereferenced directly and must be set. A null field
				// on this object just makes the comparison false.
				return mi.name.equals(this.name) && mi.value.equals(this.value) && mi.href.equals(this.href);
			}
			
			// Here obj is null or not a MulityWMLInfo, so Object identity applies and the result
			// is always false.
			return super.equals(obj);
		}
	}

	public class CpGameInfo {
		public long id;
		public String url;
		public String icon;
		public String name;
	}

	public class GroupInfo {
		public String name;
		public ArrayList<SectionItem> items;
	}

	public class SectionItem {
		public String url;
		public int count;
		public String name;
	}

	public class CountInfo {
		public String time;
		public int coin;
		public String name;
	}

	public class MessageBrief {
		public int id;
		public String title;
		public String desc;
		public String image;
		public String url;
	}

	public class PopBookInfo {
		public long id;
		public String title;
		public String desc;
		public String author;
		public String image;
		public String url;
	}

	public class HeroList {
		public ArrayList<FormInfo> heroes;
	}

	public class BookInfo4 {
		public long bookId;
		public long chapterId;
		public String title;
		public int status;
		public String author;
		public int wordCount;
		public int count;
		public String cover;
		public String intro;
		public long updateTime;
		public long createTime;
		public String category;
	}

	public class NoticeInfo {
		public String content;
	}
	
	public class MessageInfo {
		public long msgId;
		public long uid;
		public String nick;
		public String head;
		public long touid;
		public String msg;
		public String sendTime;
		public int type;
		public String act;
		public long updateTime;
		public int source;
		public int isvip;
		
		public String toString() {
			return "MsgInfo{" +
					"msgid=" + msgId +
					", uid=" + uid +
					", nick='" + nick + '\'' +
					", head='" + head + '\'' +
					", touid=" + touid +
					", msg='" + msg + '\'' +
					", ts='" + sendTime + '\'' +
					", type=" + type +
					", act='" + act + '\'' +
					", ts2=" + updateTime +
					", source=" + source +
					", isvip=" + isvip +
					'}';
		}
	}

	public class ItemGroup {
		public int groupId;
		public String groupName;
		public String groupIcon;
		public String groupDesc;
		public ArrayList<BookDetail> subItems;
	}

	public class BookDetail {
		public long bookId;
		public String title;
		public String author;
		public String cover;
		public String intro;
		public String category;
		public String href;
		public int count;
		public String extra;
	}

	public class LinkSet {
		public String title;
		public String url;
		public String icon;
		public String desc;
		public String shareUrl;
		public String extra;
	}

	public class TagInfo {
		public int id;
		public String name;
		public int type;
	}
	
	public class FormInfo {
		public long expireTime;
		public int chapterCount;
		/**
		 * cacheCount is transient. Unlike the fields around it, it is left out of any serialized
		 * copy and comes back as 0.
		 */
		public transient int cacheCount;
		public int rowCount;
		public int colCount;
		public int columnCount;
		
		public int formId;
		public String formName;
		public String formTitle;
		public int formType;
		public String bgColor;
		public String desc;
		public String formAction;
		public long formVersion;
		public int formWidth;
		public int formHeight;
		/**
		 * The list holds ActionInfo, so callers must check the concrete subclass before reading
		 * fields.
		 */
		public ArrayList<ActionInfo> subItems;
		public ArrayList<ButtonInfo> buttonList;
		
		public int count;
		public String bgColor2;
		public String borderColor;
		public String category;
		public String errorMsg;
		public String desc2;
		public long expireTime2;
		public int enabled;
		public String defaultValue;
		public int visible;
		public String actionUrl;
		public String ext7;
		public int left;
		public int columnSpan;
	}
	
	/**
	 * Has one reference per content type. Any of them may be null; nothing in this class ties them
	 * together.
	 */
	public class ButtonInfo {
		public SectionInfo sectionInfo;
		public VoiceInfo voiceInfo;
		public ShareInfo shareInfo;
		public BannerInfo bannerInfo;
		public ActivityInfo activityInfo;
		public LinkInfo2 linkInfo2;
		public UserInfo2 userInfo2;
		public BookDetailInfo bookDetailInfo;
		public MenuInfo menuInfo;
		public AccountInfo2 accountInfo2;
		public ChapterDetail chapterDetail;
		public GiftInfo giftInfo;
		public ActivityInfo2 activityInfo2;
		public PayItem payItem;
		public ImageInfo imageInfo;
		public TextLinkInfo textLinkInfo;
		public PromotionInfo promotionInfo;
		public ChapterSettings chapterSettings;
		public CommentInfo commentInfo;
		public DownloadInfo downloadInfo;
		public ControlInfo controlInfo;
		public PairInfo pairInfo;
		public BookInfo bookInfo;
		public DetailInfo detailInfo;
		public SummaryInfo summaryInfo;
		public SignInfo signInfo;
		public CategoryInfo categoryInfo;
		public SubjectInfo subjectInfo;
		public RankInfo rankInfo;
		public ShelfInfo shelfInfo;
		public WalletInfo walletInfo;
		public OrderDetail orderDetail;
		public FeedInfo feedInfo;
		public ChapterMeta chapterMeta;
		public ReadRecord readRecord;
		public ProfileInfo profileInfo;
		public NoticeInfo2 noticeInfo2;
		public ExchangeInfo exchangeInfo;
		public BadgeInfo badgeInfo;
		public BookBrief bookBrief;
	}

	public class ChapterDetail extends ActionInfo {
		public ArrayList<LabelPair> labels;

		public ArrayList<ChapterRef> chapterRefs;

		public String title;

		// 以下为计算结果，非协议解析项
		public transient FormInfo form;
		public transient int position;
		public transient int pageIndex;
		public transient int pageCount;
		public transient boolean loaded;
	}

	public class AccountInfo2 extends ActionInfo {
		public String account;
		public String nickName;
		public String avatar;
		public String url;
	}

	public class MenuInfo extends ActionInfo {
		public String title;
		public String url;
		public boolean checked;
		public String icon;
		public String desc;
		public String extra;
	}

	public class BookDetailInfo extends ActionInfo {
		public String bookId;
		public String title;
		public String url;
	}

	public class UserInfo2 extends ActionInfo {
		public String userId;
		public String nickName;
		public String avatar;
		public String level;
		public String desc;
		public String url;
	}

	public class LinkInfo2 extends ActionInfo {
		public String title;
		public String url;
		public String image;
		public String desc;
	}

	public class ActivityInfo extends ActionInfo {
		public ArrayList<ChapterLine> items;
		public String title;
		public String subtitle;
		public String icon;
		public String desc;
		public String url;
		public String tag;
		public String extra;
		public int type;
	}

	public class BannerInfo extends ActionInfo {
		public String title;
		public ArrayList<LabelPair> labels;
		public ArrayList<LabelPair> extraLabels;
		public String url;
		public int interval;
		/**
		 * currentIndex is transient, so it is not kept in a serialized copy and comes back as 0.
		 * The other fields here are data fields.
		 */
		public transient int currentIndex;
		public int style;
		public FormInfo[] forms;
	}

	public class ShareInfo extends ActionInfo {
		public String title;
		public String content;
		public String url;
		public String image;
		public String extra;
	}

	public class VoiceInfo extends ActionInfo {
		public ArrayList<VoiceItem> items;
		public String title;
		public String url;
	}

	public class SectionInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String url;
		public String icon;
	}

	public class BookBrief extends ActionInfo {
		public String title;
		public String author;
		public String cover;
		public String desc;
		public String url;
		public ArrayList<BookBriefItem> items;
	}

	public class BadgeInfo extends ActionInfo {
		public String title;
		public String icon;
		public String url;
		public String desc;
		public int count;
		public String color;
		public String extra;
		public int type;
		public boolean visible;
		public int level;
	}

	public class ExchangeInfo extends ActionInfo {
		public String title;
		public String url;
	}

	public class NoticeInfo2 extends ActionInfo {
		public long id;
		public long userId;
		public String nickName;
		public String avatar;
		public String title;
		public String content;
		public long time;
		public String url;
		public String icon;
		public String tag;
		public String extra;
		public int type;
		public int status;
		public int count;
		public String color;
		public String bgColor;
		public String button;
		public String buttonUrl;
		public String footer;
		public String remark;
		public int level;
	}

	public class ProfileInfo extends ActionInfo {
		public int id;
		public String name;
		public String avatar;
		public String desc;
		public String url;
		public String extra;
		public int level;
	}

	public class ReadRecord extends ActionInfo {
		public long bookId;
		public String bookName;
		public String chapterName;
		public String cover;
		public String url;
		public int progress;
		public int status;
	}

	/**
	 * Static, so it can be created without a ProtocolData instance, unlike most types here.
	 */
	public static class ChapterMeta extends ActionInfo {
		public String bookId;
		public String title;
		public String chapterId;
		public String chapterName;
		public String content;
		public String url;
		public int index;
		public int size;
		public int version;
		public String extra;
	}

	public class FeedInfo extends ActionInfo {
		public ArrayList<FeedItem> items;
	}

	public class OrderDetail extends ActionInfo {
		public int orderId;
		public ArrayList<DownloadRef> items;
		public int status;
	}

	public class WalletInfo extends ActionInfo {
		public String title;
		public String balance;
		public String gift;
		public String currency;
		public String icon;
		public String url;
		public String desc;
		public String rechargeUrl;
		public String detailUrl;
		public String tip;
		public String extra;
		public String button;
		public int status;
		public String remark;
	}

	public class ShelfInfo extends ActionInfo {
		public String title;
		public String url;
		public int count;
		public ArrayList<ShelfItem> items;
	}

	public class RankInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public String url;
		public String desc;
		public String author;
		public String cover;
		public String tag;
		public String extra;
		public int rank;
		public int count;
		public String remark;
	}

	public class SubjectInfo extends ActionInfo {
		public String title;
		public String icon;
		public String url;
		public String desc;
		public int count;
		public int type;
	}

	public class CategoryInfo extends ActionInfo {
		public String name;
		public String icon;
		public String url;
		public String desc;
		public String tag;
		public String color;
		public String extra;
		public int id;
		public int count;
		public int type;
		public int sort;
	}

	public class SignInfo extends ActionInfo {
		public String title;
		public String desc;
		public String url;
		public String icon;
		public ArrayList<SignItem> items;
		public String button;
	}

	public class SummaryInfo extends ActionInfo {
		public ArrayList<ContentInfo> items;
		public String title;
	}

	public class DetailInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public int type;
		public String desc;
		public String url;
		public String extra;
		public int count;
		public String author;
		public String cover;
		public String tag;
		public int status;
	}

	/**
	 * Static, like ChapterExtra and ControlInfo's base. chapters and controls are declared but not
	 * read by any parser shown here.
	 */
	public static class BookInfo extends ActionInfo {
		public String shareUrl;
		public String format;
		public int score;
		public int readCount;
		public int favCount;
		public String language;
		public String bookId;
		public String title;
		public String author;
		public String authorId;
		public String cover;
		public String coverUrl;
		public String coverThumb;
		public String intro;
		public int status;
		public String category;
		public String publisher;
		public String publishDate;
		public int freeChapters;
		public int chapterCount;
		public String isbn;
		public String serial;
		public int totalChapters;
		public int wordCount;
		public int size;
		public ArrayList<ChapterExtra> chapters;
		public String lastChapter;
		public String lastUpdate;
		public int rating;
		public String url;
		public String tag;
		public ArrayList<ControlInfo> controls;
	}

	public class PairInfo extends ActionInfo {
		public String name;
		public String value;
		public String title;
		public String icon;
		public String url;
		public String desc;
		public String extra;
		public int type;
		public String leftText;
		public String rightText;
		public String leftUrl;
		public String rightUrl;
		public String color;
		public int leftCount;
		public int rightCount;
		public String tag;
		public String bgColor;
		public String button;
		public String remark;
	}

	public class DownloadInfo extends ActionInfo {
		public String title;
		public String url;
		public String size;
		public String md5;
		public String version;
		public String desc;
		public String extra;
	}

	public class AwardInfo {
		public String image;
		public String text;
	}

	public class JumpIconItem {
		public String url;
		public String title;
	}

	public class CommentInfo extends ActionInfo {
		public String userName;
		public String avatar;
		public String content;
		public String time;
		public int likeCount;
		public String userId;
		public String level;
		public String url;
		public String tag;
		public String replyUrl;
		public List<JumpIconItem> icons;
		public String extra;
		public String commentId;
	}

	/**
	 * Static nested type that needs no enclosing instance.
	 */
	public static class ChapterSettings extends ActionInfo {
		public String footerText;
		public int fontSize;
		public int lineSpacing;
		public String themeColor;
		public int pageMode;
		public ArrayList<AdItem> adItems;
		public String bgImage;
		public String fontName;
		public String fontUrl;
		public String textColor;
		public String titleColor;
		public String bgUrl;
		public String iconUrl;
		public String bgColor;
		public String nightBgColor;
		public String nightTextColor;
		public String shareUrl;
		public String buyUrl;
		public String tipText;
		public String tipTextNight;
		public String buttonText;
		public String buttonUrl;
		public int paddingLeft;
		public int paddingRight;
		public int paddingTop;
		public int paddingBottom;
		public String adTitle;
		public String adUrl;
		public String adImage;
		public String adTag;
		public String adDesc;
		public String adExtra;
	}

	public class PromotionInfo extends ActionInfo {
		public String title;
		public String subtitle;
		public String icon;
		public String url;
		public String desc;
		public String tag;
		public int type;
		public String extra;
		public int count;
		public String button;
		public String buttonUrl;
		public String image;
		public String color;
		public String bgColor;
		public String remark;
		public int status;
		public int price;
		public String startTime;
		public String endTime;
		public int level;
	}

	public class TextLinkInfo extends ActionInfo {
		public String title;
		public String url;
		public String icon;
		public String desc;
		public String extra;
	}

	public class ImageInfo extends ActionInfo {
		public String title;
		public String url;
		public String imageUrl;
		public int width;
		public int height;
		public String desc;
		public String extra;
		public int type;
		public int index;
	}

	/**
	 * Empty static base for the action item types. It lets FormInfo.subItems hold any of them in
	 * one list. Being static, it adds no enclosing instance of its own; subclasses that are inner
	 * classes still need one.
	 */
	public static class ActionInfo {}

	public class LabelPair {
		public String name;
		public String value;
	}

	public class VoiceItem {
		public String name;
		public String url;
		public int length;
	}

	public class BookBriefItem {
		public int chapterCount;
		public String remark;
		public String bookName;
		public long bookId;
		public String author;
		public float score;
		public String cover;
		public int status;
		public float price;
		public long updateTime;
		public String intro;
		public int wordCount;
		public int readCount;
		public String category;
		public String tag;
		public String url;
		public String lastChapter;
		public String lastChapterUrl;
		public int type;
		public String shareUrl;
		public String icon;
		public String color;
		public String label;
		public String subtitle;
		public String extra;
		public String button;
		public String buttonUrl;
		public String desc;
	}

	public class FeedItem {
		public String title;
		public int count;
		public int type;
		public String url;
	}

	public class DownloadRef {
		public String title;
		public String url;
	}

	/**
	 * Static nested type that needs no enclosing instance.
	 */
	public static class ShelfItem {
		public String name;
		public String url;
		public int count;
	}

	public class SignItem {
		public String day;
		public int coin;
		public String desc;
	}

	public class ContentInfo {
		public String name;
		public String color;
		public String icon;
	}

	public class ControlInfo extends ActionInfo {
		public int type;
		public String name;
		public String value;
		public String title;
		public String url;
		public String icon;
		public int width;
		public int height;
		public String extra;
		/**
		 * form is transient. The FormInfo reference is not written with this object and is null
		 * after deserialization.
		 */
		public transient FormInfo form;
	}

	/**
	 * Static nested type that needs no enclosing instance. BookInfo.chapters holds these.
	 */
	public static class ChapterExtra extends ActionInfo {
		public String chapterId;
		public String chapterName;
		public String url;
		public String md5;
		public String bookId;
		public String bookName;
		public String author;
		public String cover;
		public int wordCount;
		public String intro;
		public String category;
		public String status;
		public int index;
		public int total;
		public String updateTime;
		public String tag;
		public int price;
		public int discount;
		public int score;
		public String fileUrl;
		public String remark;
		public int level;
		public String extra;
	}

	public class BookPair implements Serializable {
		/**
		 * A fixed serialVersionUID keeps previously serialized BookPair data readable while the
		 * fields stay compatible. Removing or changing it breaks reading of existing streams.
		 */
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String imgUrl;
		public String url;
	}

	public class ScoreItem {
		public String name;
		public int score;
	}

	public class ShareContent {
		public String title;
		public String content;
		public String url;
		public String image;
		public String icon;
		public String channel;
		public String tag;
		public String extra;
	}

	public class TaskItem {
		public int id;
		public String name;
		public String desc;
		public String icon;
		public String url;
		public String button;
		public String reward;
		public int status;
		public String extra;
	}

	public class GiftItem {
		public String name;
		public String icon;
		public String desc;
		public int count;
		public String url;
		public long expireTime;
		public int status;
		public String remark;
		public int type;
	}

	public class ChannelInfo {
		public String id;
		public String name;
		public String icon;
		public String url;
		public String desc;
		public String tag;
		public String color;
		public String bgColor;
		public String extra;
		public int type;
		public int sort;
		public int count;
	}

	public class AppItem {
		public String name;
		public String packageName;
		public String icon;
		public String url;
		public String desc;
		public int version;
		public String extra;
	}

	public class ArticleRow {
		public int id;
		public int count, type, status;
	}

	public class Response_51000 extends BaseNdData {

		/**
		 * Fixed serialVersionUID. Each response class below declares the same value for its own
		 * stream version.
		 */
		private static final long serialVersionUID = 1L;

		public Response_51000(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			// The block is skipped when there is no payload or the leading int is zero or less.
			// The fields then keep their defaults: 0, null or false.
			if (reader.hasData() && reader.readInt() > 0) {
				// This response reads no fields. The block is still opened and closed as a pair,
				// like every other response here.
				reader.beginBlock();
				reader.endBlock();
			}
			// Result state and error message are taken from the reader whether or not the block
			// was present.
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50047 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_50047(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();
				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50046 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_50046(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();
				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50045 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_50045(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();
				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class ArticleInfo {
		public int taskId;
		public String taskName;
		public String taskDesc;
		public String taskIcon;
		public String taskUrl;
		public String finishText;
		public String rewardText;
		public String progressText;
		public String statusText;
		public String buttonText;
		public String buttonUrl;
		public String tipText;
		public String tipUrl;
		public String extraText;
		public String extraUrl;
		public int currentCount;
		public int totalCount;
		public String startTime;
		public String endTime;
		public String remark;
	}

	public class IdRef {
		public String title;
		public String id;
	}

	public class IdInfo {
		public String label;
	}

	public class ContentRef {
		public String id, version, href;
	}

	public class Response_70008 extends BaseNdData {

		private static final long serialVersionUID = 1L;
		/**
		 * Stays 0 when the response carries no block.
		 */
		public int status;
	
		public Response_70008(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();
				// status is the only value inside the block. It stays 0 when the block is skipped.
				status = reader.readInt();
				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50042 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		/**
		 * These four fields keep their defaults (0, null, false, null) when the block is skipped.
		 */
		public int inviteNum;

		public String totalMoney;

		public boolean hasBindPhone;

		public String code;

		public Response_50042(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();
				// Wire order: int, string, single byte, string.
				inviteNum = reader.readInt();
				totalMoney = reader.readString();
				// Only a byte of exactly 1 means true. 0 and every other value give false.
				hasBindPhone = reader.readByte() == 1;
				code = reader.readString();

				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50041 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public int total;
		
		public ArrayList<LinkInfo3> profits;

		public Response_50041(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();
				total = reader.readInt();
				// The list is created before the count is read. Once the block is entered, profits
				// is never null. A count of zero or less leaves it empty.
				profits = new ArrayList<LinkInfo3>();
				int count = reader.readInt();
				for (int i =0; i < count; i++) {
					// LinkInfo3 is an inner (non-static) class, so it needs an enclosing
					// ProtocolData, which getInstance() supplies. Each item is wrapped in its own
					// begin/end block pair. The fields inside are read in wire order: name, money,
					// time.
					LinkInfo3 linkInfo3 = ProtocolData.getInstance().new LinkInfo3();
					reader.beginBlock();
					linkInfo3.name = reader.readString();
					linkInfo3.money = reader.readString();
					linkInfo3.time = reader.readString();
					reader.endBlock();
					// i always equals the current size here, so add(i, ...) appends and the list
					// keeps the server's order.
					profits.add(i, linkInfo3);
				}

				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50040 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		/**
		 * The scalars balance and desc come before the three lists on the wire.
		 */
		public String balance;
		public String desc;
		public ArrayList<RechargeRecord> recharges;
		public ArrayList<ShareLinks> tasks;
		public ArrayList<LinkInfo3> profits;

		public Response_50040(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();

				balance = reader.readString();
				desc = reader.readString();
				{
					// Three lists follow each other in a fixed order: recharges, then tasks, then
					// profits. Each starts with its own int count. Each list is created even when
					// its count is zero. Moving one block or adding a read inside a block shifts
					// every later field.
					recharges = new ArrayList<>();
					int count = reader.readInt();
					for (int i = 0; i < count; i++) {
						RechargeRecord record = ProtocolData.getInstance().new RechargeRecord();
						reader.beginBlock();
						// amount and reward are both ints, read in this order. RechargeRecord gets
						// nothing else from the wire.
						record.amount = reader.readInt();
						record.reward = reader.readInt();

						reader.endBlock();
						recharges.add(i, record);
					}
				}

				{
					tasks = new ArrayList<>();
					int count = reader.readInt();
					for (int i = 0; i < count; i++) {
						ShareLinks links = ProtocolData.getInstance().new ShareLinks();
						reader.beginBlock();

						// Five strings are read in this order: id, name, icon, desc, url. Swapping
						// two of them would not fail, but it would put the wrong text in each
						// field.
						links.id = reader.readString();
						links.name = reader.readString();
						links.icon = reader.readString();
						links.desc = reader.readString();
						links.url = reader.readString();

						reader.endBlock();
						tasks.add(i, links);
					}
				}

				{
					profits = new ArrayList<>();
					int count = reader.readInt();
					for (int i = 0; i < count; i++) {
						LinkInfo3 linkInfo3 = ProtocolData.getInstance().new LinkInfo3();
						reader.beginBlock();
						linkInfo3.name = reader.readString();
						linkInfo3.money = reader.readString();
						linkInfo3.time = reader.readString();

						reader.endBlock();
						profits.add(i, linkInfo3);
					}
				}

				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}

	public class Response_50037 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public ArrayList<ItemRecord> items;
		/**
		 * The value read after the item list; it stays 0 when the block is skipped.
		 */
		public long maxId;

		public Response_50037(byte[] rawData) {
			super(rawData);
		}

		@Override
		protected void parseData(byte[] rawData) {
			ProtocolReader reader = new ProtocolReader(rawData);
			if (reader.hasData() && reader.readInt() > 0) {
				reader.beginBlock();

				items = new ArrayList<>();
				int count = reader.readInt();
				for (int i = 0; i < count; i++) {
					ItemRecord record = ProtocolData.getInstance().new ItemRecord();
					reader.beginBlock();

					// id is read as a long and type as an int. Reading a different width for
					// either would shift every later field of the record.
					record.id = reader.readLong();
					record.name = reader.readString();
					record.content = reader.readString();
					record.info = reader.readString();
					record.time = reader.readString();
					record.type = reader.readInt();
					record.url = reader.readString();
					record.extra = reader.readString();

					reader.endBlock();
					items.add(i, record);
				}

				// maxId comes after the whole item list inside the outer block. It can only be
				// read once every item block has been consumed. If the block is skipped, it stays
				// 0.
				maxId = reader.readLong();

				reader.endBlock();
			}
			resultState = reader.getResultState();
			errMsg = reader.getErrorMessage();
		}
	}
}
