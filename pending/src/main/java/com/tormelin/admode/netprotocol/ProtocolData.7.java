package com.tormelin.admode.netprotocol;

import android.text.TextUtils;

import com.tormelin.admode.netprotocol.parser.ArrayParser;
import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every response type here is a non-static inner class, so creating one needs an enclosing
 * ProtocolData instance. That is why the parsers use the ProtocolData.getInstance().new X() form.
 */
public class ProtocolData implements Serializable {
	
	public class DownloadInfo2 {
		public String url;
		public String name;
		public String md5;
	}

	public class GiftCoinDetailResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;
		public int total;
		public ArrayList<CountInfo> gifts;

		public GiftCoinDetailResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			// If the reply failed, the short-circuit skips the leading count, nothing is consumed
			// and gifts stays null. A count of zero or less also leaves every field at its
			// default.
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				this.total = reader.readInt();
				this.gifts = new ArrayList<CountInfo>();
				// The item count is read once, before the loop. A count of zero gives an empty,
				// non-null list.
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					CountInfo info = ProtocolData.getInstance().new CountInfo();
					reader.beginRecord();
					info.name = reader.readString();
					info.coin = reader.readInt();
					info.time = reader.readString();
					reader.endRecord();
					// add(i, ...) appends only because the list starts empty and i counts up from
					// 0.
					this.gifts.add(i, info);
				}
				reader.endRecord();
			}
			// The result state and error message are copied even when the body was skipped, so
			// callers must check resultState before reading the data fields.
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}
	public class TopicQuickResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public TopicQuickResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public ArrayList<MessageBrief> topics;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				topics = new ArrayList<MessageBrief>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					MessageBrief mb = ProtocolData.getInstance().new MessageBrief();
					reader.beginRecord();
					mb.id = reader.readInt();
					mb.title = reader.readString();
					mb.url = reader.readString();
					mb.image = reader.readString();
					mb.desc = reader.readString();
					reader.endRecord();
					topics.add(i, mb);
				}
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}
	
	public class Response_7001 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;
		public String message;
		public int actionNewStatus;
		public long actionNewCount;
		public String actionNewCountString;
		public ArrayList<FormInfo> formList;
		public HeroList heroList;

		public Response_7001(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			// SuperByteNdData responses begin their record with actionID, applicationID and
			// nextUpdateTimeSpan, read in that order.
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				this.actionID = reader.readString();
				this.applicationID = reader.readString();
				this.nextUpdateTimeSpan = reader.readInt();
				this.message = reader.readString();
				this.actionNewStatus = reader.readInt();
				this.actionNewCount = reader.readLong();
				this.actionNewCountString = reader.readString();
				// The form list is read straight from the current position, before the hero flag,
				// with no record of its own around it.
				formList = getArrayParser(FormInfo.class).parse(reader);
				// A flag of zero or less means no hero block follows, and heroList stays null.
				if (reader.readInt() > 0) {
					heroList = ProtocolData.getInstance().new HeroList();
					reader.beginRecord();
					heroList.heroes = getArrayParser(FormInfo.class).parse(reader);
					reader.endRecord();
				}
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();

		}
	}
	
public class Response_10111 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;

		public int status;
		public boolean isShow;
		public int yBCount;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;

		public Response_10111() {
		}

		public Response_10111(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				this.actionID = reader.readString();
				this.applicationID = reader.readString();
				this.nextUpdateTimeSpan = reader.readInt();
				this.pandaMulityWMLInfoList = new ArrayList<MulityWMLInfo>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					MulityWMLInfo info = ProtocolData.getInstance().new MulityWMLInfo();
					reader.beginRecord();
					info.autoID = reader.readString();
					info.name = reader.readString();
					info.value = reader.readString();
					info.discount = reader.readString();
					info.href = reader.readString();
					info.coin = reader.readInt();
					info.originCoin = reader.readInt();
					reader.endRecord();
					this.pandaMulityWMLInfoList.add(i, info);
				}
				// These three trailing values come after the whole list, so the list loop must
				// consume every item first.
				this.status = reader.readInt();
				this.yBCount = reader.readInt();
				// Only a byte equal to 1 counts as true. Any other value, such as 2, gives false.
				this.isShow = reader.readByte() == 1;
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();

		}
	}


	public class Response_8002 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<BookDetail> list;
		public ArrayList<PopBookInfo> popList;

		public Response_8002(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				list = new ArrayList<BookDetail>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					BookDetail brief = ProtocolData.getInstance().new BookDetail();
					reader.beginRecord();
					brief.bookId = reader.readLong();
					brief.title = reader.readString();
					brief.author = reader.readString();
					brief.cover = reader.readString();
					brief.intro = reader.readString();
					brief.category = reader.readString();
					brief.href = reader.readString();
					brief.count = reader.readInt();
					brief.extra = reader.readString();
					reader.endRecord();
					list.add(i, brief);
				}
				// The second list follows the first inside the same outer record, with its own
				// leading count.
				popList = new ArrayList<PopBookInfo>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					PopBookInfo item = ProtocolData.getInstance().new PopBookInfo();
					reader.beginRecord();
					item.id = reader.readLong();
					item.title = reader.readString();
					item.url = reader.readString();
					item.image = reader.readString();
					item.desc = reader.readString();
					item.author = reader.readString();
					reader.endRecord();
					popList.add(i, item);
				}
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}
	
	public class Response_8004_Book extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public Response_8004_Book(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;

		public String readOnlineHref;

		public String lastUpdateTime;
		public int chapterNum;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				this.bookId = reader.readLong();
				this.bookName = reader.readString();
				this.authorName = reader.readString();
				this.imgUrl = reader.readString();
				this.introduce = reader.readString();
				this.readOnlineHref = reader.readString();
				this.lastUpdateTime = reader.readString();
				this.chapterNum = reader.readInt();
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}


	public class Response_6009 extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public ArrayList<BookInfo4> books;

		public Response_6009(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				books = new ArrayList<BookInfo4>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					BookInfo4 item = ProtocolData.getInstance().new BookInfo4();
					reader.beginRecord();
					item.bookId = reader.readLong();
					item.chapterId = reader.readLong();
					item.title = reader.readString();
					item.wordCount = reader.readInt();
					item.author = reader.readString();
					item.status = reader.readInt();
					item.count = reader.readInt();
					item.cover = reader.readString();
					item.intro = reader.readString();
					item.createTime = reader.readLong();
					item.updateTime = reader.readLong();
					item.category = reader.readString();
					reader.endRecord();
					books.add(i, item);
				}
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}

	public class ChatGetBookNameResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;


		public String book_Name;

		public ChatGetBookNameResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				book_Name = reader.readString();
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}

	public class GetRndAccountResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public long accountId;
		public String account;

		public GetRndAccountResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				// On the wire the account string comes before the id, the reverse of the field
				// declarations.
				account = reader.readString();
				accountId = reader.readLong();
				reader.endRecord();
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}

	public class Response_10011 extends SuperByteNdData {

		private static final long serialVersionUID = 1L;
		public String pandaIndexUrl;
		public String novelIndexUrl;
		public String eBookIndexUrl;
		public String eZineIndexUrl;
		public String cartoonIndexUrl;
		public String detailUrl;
		public String searchUrl;
		public String clientReadCommentUrl;
		public int commentMaxLength;
		public int rewardCommentMaxLength;
		public int notesCommentMaxLength;
		public int monthTicketCommentMaxLength;
		public int userMessageContentMaxLength;
		public int rewardCoinMin;
		public ArrayList<GroupInfo> clientFrame;
		public int clientFrameType;
		public String readerHeroScoreUrl;
		public String zeroListUrl;
		public String initRecommandUrl;
		public String pandaMulityWMLUrl;
		public String pandaMulityWMLAutoUrl;
		public String pandaMulityWMLAutoActionUrl;
		public String pandaMulityWMLListUrl;
		public int isAutoPandaMulityWML;
		public String pandaInitAdvUrl;
		public String pandaPYHUrl;
		public String pandaAndroidPushUrl;
		public String pandaPYHNewSectionUrl;
		public String pandaIphonePushListUrl;
		public String pandaIphonePushActionUrl;
		public String pandaPYHUpdateCoUrl;
		public String fetchUrl;
		public int addToShelfNum;
		public String rabbitMQUrl;
		public String signTime;
		public String signMsg;
		public ArrayList<CpGameInfo> cpGameMap;
		public DownloadInfo2 quickRecharge;

		public Response_10011(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			if ((reader.isSuccess()) && (reader.readInt() > 0)) {
				reader.beginRecord();
				this.actionID = reader.readString();
				this.applicationID = reader.readString();
				this.nextUpdateTimeSpan = reader.readInt();
				this.pandaIndexUrl = reader.readString();
				this.novelIndexUrl = reader.readString();
				this.eBookIndexUrl = reader.readString();
				this.eZineIndexUrl = reader.readString();
				this.cartoonIndexUrl = reader.readString();
				this.detailUrl = reader.readString();
				this.searchUrl = reader.readString();
				this.clientReadCommentUrl = reader.readString();
				commentMaxLength = reader.readInt();
				rewardCommentMaxLength = reader.readInt();
				notesCommentMaxLength = reader.readInt();
				monthTicketCommentMaxLength = reader.readInt();
				userMessageContentMaxLength = reader.readInt();
				rewardCoinMin = reader.readInt();
				this.clientFrame = new ArrayList<GroupInfo>();
				// Each group holds its own nested count and section records. The inner loop must
				// finish before the group's endRecord.
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					GroupInfo item = ProtocolData.getInstance().new GroupInfo();
					reader.beginRecord();
					item.name = reader.readString();
					item.items = new ArrayList<SectionItem>();
					for (int j = 0, limit2 = reader.readInt(); j < limit2; j++) {
						SectionItem item2 = ProtocolData.getInstance().new SectionItem();
						reader.beginRecord();
						item2.name = reader.readString();
						item2.count = reader.readInt();
						item2.url = reader.readString();
						reader.endRecord();
						item.items.add(j, item2);
					}
					reader.endRecord();
					this.clientFrame.add(i, item);
				}
				this.clientFrameType = reader.readInt();
				this.readerHeroScoreUrl = reader.readString();
				this.zeroListUrl = reader.readString();
				this.initRecommandUrl = reader.readString();
				this.pandaMulityWMLUrl = reader.readString();
				this.pandaMulityWMLAutoUrl = reader.readString();
				this.pandaMulityWMLAutoActionUrl = reader.readString();
				this.pandaMulityWMLListUrl = reader.readString();
				this.isAutoPandaMulityWML = reader.readInt();
				this.pandaInitAdvUrl = reader.readString();
				this.pandaPYHUrl = reader.readString();
				this.pandaAndroidPushUrl = reader.readString();
				this.pandaPYHNewSectionUrl = reader.readString();
				this.pandaIphonePushListUrl = reader.readString();
				this.pandaIphonePushActionUrl = reader.readString();
				this.pandaPYHUpdateCoUrl = reader.readString();
				this.fetchUrl = reader.readString();
				this.addToShelfNum = reader.readInt();
				this.rabbitMQUrl = reader.readString();
				this.signTime = reader.readString();
				this.signMsg = reader.readString();
				this.cpGameMap = new ArrayList<CpGameInfo>();
				for (int i = 0, limit = reader.readInt(); i < limit; i++) {
					CpGameInfo item = ProtocolData.getInstance().new CpGameInfo();
					reader.beginRecord();
					item.id = reader.readLong();
					item.name = reader.readString();
					item.icon = reader.readString();
					item.url = reader.readString();
					reader.endRecord();
					this.cpGameMap.add(i, item);
				}
				// The quick-recharge block is optional. When its flag is zero or less,
				// quickRecharge stays null.
				if(reader.readInt()>0){
					// Declared inside ProtocolData, so the plain new form works here through
					// Response_10011's implicit enclosing instance.
					quickRecharge = new DownloadInfo2();
					reader.beginRecord();
					quickRecharge.url = reader.readString();
					quickRecharge.name = reader.readString();
					quickRecharge.md5 = reader.readString();
					reader.endRecord();
				}
				reader.endRecord();

			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}
	}

	public class BuyResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public BuyResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public String downloadUrl;
		public String txtDownloadUrl;
		public int type;
		public String voiceDownloadUrl;
		public int voiceLength;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			// The body is parsed on success and also when the result state equals 10011, so money
			// and need can be filled in on that non-success state.
			if ((reader.isSuccess()) || (reader.getResultState() == 10011)) {
				// Inside that branch a leading count of zero or less still leaves every field at
				// its default.
				if (reader.readInt() > 0) {
					reader.beginRecord();
					downloadUrl = reader.readString();
					txtDownloadUrl = reader.readString();
					type = reader.readInt();
					voiceDownloadUrl = reader.readString();
					voiceLength=reader.readInt();
					imgUrl = reader.readString();
					linkUrl = reader.readString();
					money = reader.readInt();
					giftMoney=reader.readInt();
					need = reader.readInt();
					reader.endRecord();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}

	}

	public class MultiBuyResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public MultiBuyResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}

		public ArrayList<FileNameInfo> items;
		public int downloadCount;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			// Uses the same success-or-10011 rule as BuyResponse.
			if ((reader.isSuccess()) || (reader.getResultState() == 10011)) {
				if (reader.readInt() > 0) {
					reader.beginRecord();
					items = new ArrayList<FileNameInfo>();
					for (int i = 0, limit = reader.readInt(); i < limit; i++) {
						FileNameInfo item = ProtocolData.getInstance().new FileNameInfo();
						reader.beginRecord();
						item.fileName = reader.readString();
						item.url = reader.readString();
						item.coin = reader.readInt();
						item.code = reader.readString();
						item.count = reader.readInt();
						reader.endRecord();
						items.add(i, item);
					}

					// These summary fields follow the file list, so the list must be fully
					// consumed first.
					downloadCount = reader.readInt();
					imgUrl = reader.readString();
					linkUrl = reader.readString();
					money = reader.readInt();
					giftMoney=reader.readInt();
					need = reader.readInt();
					reader.endRecord();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}

	}
	
	public class MultiBuyCheckResponse extends BaseNdData {

		private static final long serialVersionUID = 1L;

		public MultiBuyCheckResponse(byte[] xmlContentByte) {
			super(xmlContentByte);
		}
		public BookItem item;
		public String imgUrl;
		public String linkUrl;
		public int money;
		public int giftMoney;
		public int need;

		@Override
		protected void parseData(byte[] xmlContentByte) {
			ProtocolReader reader = new ProtocolReader(xmlContentByte);
			// Uses the same success-or-10011 rule as BuyResponse.
			if ((reader.isSuccess()) || (reader.getResultState() == 10011)) {
				if (reader.readInt() > 0) {
					reader.beginRecord();
					// The book item is optional. When its flag is zero or less, item stays null,
					// while imgUrl and the money fields are still read.
					if(reader.readInt()>0){
						BookItem bookItem = ProtocolData.getInstance().new BookItem();
						// item is assigned before its fields are read, so it refers to the same
						// object that the reads below fill in.
						item = bookItem;
						reader.beginRecord();
						bookItem.title = reader.readString();
						bookItem.url = reader.readString();
						bookItem.count = reader.readInt();
						reader.endRecord();
					}					
					imgUrl = reader.readString();
					linkUrl = reader.readString();
					money = reader.readInt();
					giftMoney=reader.readInt();
					need = reader.readInt();
					reader.endRecord();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrorMessage();
		}

	}



	public class GroupInfo {
		public String name;
		public ArrayList<SectionItem> items;
	}

	public class SectionItem {
		public String name;
	 
		public int count;
	 
		public String url;
	}

	public class TimedInfo {
		public long id;
		public String name;
		public String url;
		public String author;
	}

	public class BookItem {
		public String title;
		public String url;
		public int count;
	}

	public class FormInfo {
		public int formIndex;
		public String formName;
		public String formTitle;
		public int formType;
		public String formAction;
		public String borderColor;
		public String bgColor;
		public long formVersion;
		public int columnCount;// 列数
		public int columnSpan;// 跨列数
		public ArrayList<ActionInfo> subItems;//action列表
		public ArrayList<ButtonInfo> buttonList;//按钮列表
		public int rowCount;// 行数
		public String bgColor2;
		public String errorMsg;
		public String desc;
		public String desc2;
		public String ext7;
		public long expireTime;
		public int left;
		public String category;
		public int visible;
		public String actionUrl;
		public String defaultValue;
		public int enabled;
		public int formWidth;
		public long expireTime2;
		public int formHeight;
		public transient int cacheCount;
		public int colCount;
		public int chapterCount;
		public int count;
	}

	public class HeroList {
		public ArrayList<FormInfo> heroes;
	}
	/**
	 * Java serialization of this inner class also writes its enclosing ProtocolData, which is why
	 * the outer class implements Serializable too.
	 */
	public class MulityWMLInfo implements Serializable {
		public String autoID;
		public String name;
		public String value;
		public String discount;
		public String href;
		public int coin;
		public int originCoin;
		public boolean isSelected;

		@Override
		public boolean equals(Object o) {
			if (o instanceof MulityWMLInfo) {
				return ((MulityWMLInfo) o).name.equals(this.name)
						&& ((MulityWMLInfo) o).value.equals(this.value)
						&& ((MulityWMLInfo) o).href.equals(this.href);
			} else {
				// Any other type falls back to identity comparison.
				return super.equals(o);
			}
		}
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
	public class BookInfo3 {
		public int id;
		public String name;
		public String author;
		public int type;
		public String cover;
		public int chapterCount;
		public int level;
		public boolean isNew;
		public boolean isFree;
		public String url;
		public String desc;
	}
	public class BookInfo4 {
		public long bookId;
		public long chapterId;
		public String title;
		public int wordCount;
		public String author;
		public int status;
		public int count;
		public String cover;
		public String intro;
		public long createTime;
		public long updateTime;
		public String category;
	}
	public class PopBookInfo {
		public long id;
		public String title;
		public String url;
		public String image;
		public String desc;
		public String author;
	}
	public class ChapterRef2 {
		public String name;
		public int total;
		public int current;
	}
	public class MessageBrief {
		public int id;
		public String title;
		public String url;
		public String image;
		public String desc;
	}


	public class CpGameInfo {
		public long id;
		public String name;
		public String icon;
		public String url;
	}
	public class BuyItem {
		public String name;
		public String icon;
		public String desc;
		public String action;
		public String title;
		public int type;
		public String extra;
	}
	public class ActivityInfo3 {
		public int id;
		public String name;
		public String desc;
		public int count;
		public boolean enabled;
		public String url;
	}
	public class AdItem {
		public String title;
		public int index;
		public int count;
		public float ratio;
	}
	public class Badge {
		public String name;
		public int count;
	}
	public class CodeEntry {
		public int id;
		public String name;
		public String value;
		/**
		 * Returns the id as a decimal string, for example 42 gives "42".
		 */
		public String asString() {
			return id + "";
		}
	}

	public class CommentGroup {
		public String id;
		public String tag;
		public String cover;
		public String title;
		public String desc;
		public String author;
		public String footer;
		public ArrayList<CommentItem2> items;
		public String extra;
	}

	public class CountInfo {
		public String name;
		public int coin;
		public String time;
	}
	public class FileNameInfo {
		public String fileName;
		public String url;
		public int coin;
		public String code;
		public int count;

		// Third "_"-separated part of the file name, or "" if there is none.
		public String getSegment() {
			if (!TextUtils.isEmpty(fileName)) {
				// String.split drops trailing empty parts, so "a_b_" gives two parts and the
				// method returns "". "a_b_c_d" gives "c".
				String[] array = fileName.split("_");
				if (array.length > 2) {
					return array[2];
				}
			}
			return "";
		}
	}
}
