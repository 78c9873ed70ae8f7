package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.parser.ObjectParser;
import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holder for this protocol's wire records. Every nested type is an inner (non-static) class, so
 * each instance needs an enclosing ProtocolData. That is why the parsers below build them with
 * ProtocolData.getInstance().new X().
 */
public class ProtocolData implements Serializable {

	public class ImageInfo {
		public String url;
		public int width;
		public int height;
		public float ratio;
	}

	public class CodeEntry {
		public int id;
		public String name;
		public String value;

		/**
		 * Returns only the id as decimal text and ignores name and value; for example, id 42 gives
		 * "42".
		 */
		public String asString() {
			return "" + id;
		}
	}

	public class BookItem5 {
		public long time;
		public String bookName;
		public String action;
		public String author;
	}

	public class GiftItem2 {
		public int giftId;
		public String giftName;
		public String giftIcon;
		public String giftDesc;
	}

	public class FeatureInfo {
		public String friendId;
		public String author;
		public String cover;
		public String friendSign;
		public boolean enabled;
		public int level;
		public int rank;
	}

	public class ChannelInfo {
		public String groupId;
		public String code;
		public ArrayList<ChannelItem> entries;
		public int groupType;
		public String groupIcon;
		public String desc;
		public int groupOrder;
	}

	public class ChannelItem {
		public String entryName;
		public int count;
	}

	public class ExtraInfo {
	}

	public class HeroRank {
		public String heroName;
		public String url;
		public String headImg;
		public int level;
		public String desc;
		public String text;
		public String channel;
		public int heroRank;
		public String extra;
		public String heroDesc;
		public boolean enabled;
		public int delay;
		public long time;
	}

	public class BookInfo3 {
		public int id;
		public String name;
		public String imgUrl;
		public int price;
		public String desc;
		public int count;
		public int type;
		public boolean enabled;
		public boolean isNew;
		public String action;
		public String extra;
	}

	public class ContentLink {
		public String linkId;
		public String linkTitle;
		public String amount;
		public String linkImg;
		public String linkDesc;
		public String linkTime;
	}

	public class AccountInfo {
		public String cardId;
		public String cardTitle;
		public String cardImg;
		public String avatar;
		public String cardDesc;
		public String cardTime;
	}

	public class PageRange {
		public int rewardType;
		public int end;
	}

	public class AlbumInfo {
		public long bookId;
		public String bookName;
		public String bookPic;
		public String bookAuthor;
		public String bookDesc;
		public String bookTag;
		public String bookAction;
		public int channelType;
	}

	public class ChapterDetail2 {
		public long chapterId;
		public long bookId;
		public String commentContent;
		public String commentTitle;
		public String bookName;
		public String chapterName;
		public int index;
		public String commentTime;
		public int floor;
		public int pages;
		public String prev;
		public String next;
		public int state;
		public String type;
		public ChapterAuthor author;
		public String extra;
		public int flag;
	}

	public class ChapterAuthor {
		public long authorId;
		public String name;
		public String avatar;
		public String desc;
		public String replyTime;
		public int level;
		public String intro;
		public String replyBook;
		public String replyChapter;
		public String replyExtra;
	}

	public class CommentAuthor {
		public long authorId;
		public String name;
		public String avatar;
		public String desc;
		public String replyTime;
		public int level;
		public String intro;
		public String replyBook;
		public String replyChapter;
		public String replyExtra;
	}

	public class ChapterRef2 {
		public String name;
		public int current;
		public int total;
	}

	public class ActivityInfo3 {
		public int id;
		public String name;
		public String desc;
		public int count;
		public boolean enabled;
		public String url;
	}

	public class BookItem {
		public String title;
		public String url;
		public int count;
	}

	public class CpGameInfo {
		public long id;
		public String name;
		public String icon;
		public String url;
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

	public class HeroList {
		public ArrayList<FormInfo> heroes;
	}

	public class BookInfo4 {
		public long bookId;
		public long chapterId;
		public String title;
		public int status;
		public String cover;
		public int wordCount;
		public int count;
		public String category;
		public String intro;
		public long createTime;
		public long updateTime;
		public String author;
	}

	public class FormInfo {
		public long expireTime;
		public int formHeight;
		/**
		 * Marked transient, so Java serialization leaves it out.
		 */
		public transient int position;
		public int columnSpan;
		public int rowCount;
		public int colCount;
		public int formType;
		public String caption;
		public String icon;
		public int count;
		public String desc;
		public String formName;
		public String formTitle;
		public long formID;
		public int formWidth;
		public int visible;
		public ArrayList<FormItem> dataItemList;
		public ArrayList<FormEntry> entryList;
		public int left;
		public String bgColor;
		public String bgColor2;
		public String formAction;
		public String downloadButtonCaption;
		public String downloadButtonAction;
		public long formVersion;
		public int downloadButtonVisible;
		public String cover;
		public int downloadButtonEnabled;
		public String authorName;
		public String ext;
		public int icon_count;
		public int style;
	}

	public class Badge {
		public String name;
		public int count;
	}

	public class BuyItem {
		public String title;
		public String name;
		public String icon;
		public String action;
		public String desc;
		public int type;
		public String extra;
	}

	public class CommentItem2 {
		public String id;
		public String name;
		public String avatar;
		public String nick;
		public int level;
		public String noticeAction;
		public CharSequence noticeText;
	}

	public class CommentGroup {
		public String id;
		public String title;
		public String cover;
		public String author;
		public String desc;
		public String footer;
		public String tag;
		public ArrayList<CommentItem2> items;
		public String extra;
	}

	/**
	 * Unlike the other responses, this one extends SuperByteNdData. Its body starts with the
	 * inherited actionID, applicationID and nextUpdateTimeSpan, then its own fields.
	 */
	public class Response_4000 extends SuperByteNdData {
		private static final long serialVersionUID = 1L;
		public String title;
		public String frameName;
		public String focusFormName;
		public int focusTabID;
		public ArrayList<FormInfo> formList;

		public Response_4000(byte[] protocolData) {
			super(protocolData);
		}

		/**
		 * Each read consumes the stream in wire order, so the readString, readInt and readLong
		 * calls must match the server layout exactly. Moving, adding or dropping one read shifts
		 * every field after it. The same rule holds for every parseData in this file.
		 */
		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			// When the reader reports failure, nothing is parsed and all fields keep their
			// defaults (null or 0). resultState and errMsg are still copied below.
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					// Reached only when the leading int is positive. Zero or less means the body
					// is absent and the fields stay at their defaults. beginStruct and endStruct
					// must stay paired around the fields they enclose.
					reader.beginStruct();
					this.actionID = reader.readString();
					this.applicationID = reader.readString();
					this.nextUpdateTimeSpan = reader.readInt();
					this.title = reader.readString();
					this.focusTabID = reader.readInt();
					this.frameName = reader.readString();
					// The nested form list goes to the generic array parser. On the wire it sits
					// between frameName and focusFormName, so it must be parsed at this exact
					// point.
					this.formList = getArrayParser(FormInfo.class).parse(reader);
					this.focusFormName = reader.readString();
					// 结构结束
					reader.endStruct();
				}
			}
			// Taken from the reader on every path, including failure and an absent body. These two
			// are therefore the only fields set when parsing stops early.
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40006 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public int ticket;
		public String msg;
		public ArrayList<FormInfo> formList;
		public HeroList heroList;

		public Response_40006(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					this.ticket = reader.readInt();
					this.msg = reader.readString();
					this.formList = getArrayParser(FormInfo.class).parse(reader);
					// 结构开始
					if (reader.readInt() > 0) {
						// heroList is created only when its own leading int is positive; otherwise
						// it stays null. The fields read before it, ticket, msg and the form list,
						// are kept either way.
						this.heroList = ProtocolData.getInstance().new HeroList();
						reader.beginStruct();
						// heroes is read inside the heroList struct, so this array has to fall
						// between that struct's begin and end.
						this.heroList.heroes = getArrayParser(FormInfo.class).parse(reader);
						// 结构结束
						reader.endStruct();
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40010 extends BaseNdData {
		private static final long serialVersionUID = 1L;

		public String nickName;
		public String uImg;
		public int coin;
		public String payUrl;
		public String bookName;
		public ArrayList<PageRange> rewards;
		public String superMsg;

		public Response_40010(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					this.nickName = reader.readString();
					this.uImg = reader.readString();
					this.coin = reader.readInt();
					this.payUrl = reader.readString();
					this.bookName = reader.readString();
					{
						// The list is always created, so rewards is empty rather than null when
						// count is zero or negative. Each entry is framed by its own
						// beginStruct/endStruct.
						this.rewards = new ArrayList<PageRange>();
						int count = reader.readInt();
						// For example, a count of 2 reads two PageRange structs of two ints each,
						// rewardType then end, before superMsg.
						for (int ii = 0; ii < count; ii++) {
							PageRange item = ProtocolData.getInstance().new PageRange();
							// 结构开始
							reader.beginStruct();
							item.rewardType = reader.readInt();
							item.end = reader.readInt();

							// 结构结束
							reader.endStruct();

							this.rewards.add(item);
						}
					}
					this.superMsg = reader.readString();

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40013 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String nickName;
		public String uImg;
		public int ticket;
		public String ticketHelpUrl;
		public String rewardAction;
        public String bookName;
		public String authorName;
		public int ticketMonth;
		public int ticketDay;
		public int caughtup;
		public int nextTicketCoin;
		public ArrayList<Integer> ticketCfgs;
		public String superMsg;

		public Response_40013(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					this.nickName = reader.readString();
					this.uImg = reader.readString();
					this.ticket = reader.readInt();
					this.ticketHelpUrl = reader.readString();
					this.rewardAction = reader.readString();
					this.bookName = reader.readString();
					this.authorName = reader.readString();
					this.ticketMonth = reader.readInt();
					this.ticketDay = reader.readInt();
					this.caughtup = reader.readInt();
					this.nextTicketCoin = reader.readInt();
					{
						// Entries here are bare ints with no per-item struct framing, unlike the
						// PageRange list in Response_40010. The list is always created, so a count
						// of zero leaves it empty, not null.
						this.ticketCfgs = new ArrayList<Integer>();
						// A count of 3 reads exactly three more ints before superMsg; a wrong
						// count shifts superMsg onto other bytes.
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							int item = reader.readInt();

							this.ticketCfgs.add(item);
						}
					}
					this.superMsg = reader.readString();

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40015 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public String title;
		public String url;
		public String content;
		public String footer;

		public Response_40015(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					this.title = reader.readString();
					this.url = reader.readString();
					this.content = reader.readString();
					this.footer = reader.readString();

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40016 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<AccountInfo> content;
		public BaseNdData.Pagination pageinfo;

		public Response_40016(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					{
						// 结构开始
						if (reader.readInt() > 0) {
							// In this response pageinfo comes before content on the wire. If its
							// leading int is not positive, pageinfo stays null and reading goes
							// straight on to the list count.
							this.pageinfo = new BaseNdData.Pagination();
							reader.beginStruct();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.endStruct();
						}
					}
					{
						this.content = new ArrayList<AccountInfo>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							AccountInfo item = ProtocolData.getInstance().new AccountInfo();
							// 结构开始
							reader.beginStruct();
							item.cardId = reader.readString();
							item.cardTitle = reader.readString();
							item.cardImg = reader.readString();
							item.avatar = reader.readString();
							item.cardDesc = reader.readString();
							item.cardTime = reader.readString();

							// 结构结束
							reader.endStruct();

							this.content.add(item);
						}
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40017 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<ContentLink> content;
		public BaseNdData.Pagination pageinfo;

		public Response_40017(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					{
						// 结构开始
						if (reader.readInt() > 0) {
							// Same layout as Response_40016: the paging block first, then the
							// ContentLink list, each link being six strings in a fixed order.
							this.pageinfo = new BaseNdData.Pagination();
							reader.beginStruct();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.endStruct();
						}
					}
					{
						this.content = new ArrayList<ContentLink>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							ContentLink item = ProtocolData.getInstance().new ContentLink();
							// 结构开始
							reader.beginStruct();
							item.linkId = reader.readString();
							item.linkTitle = reader.readString();
							item.amount = reader.readString();
							item.linkImg = reader.readString();
							item.linkDesc = reader.readString();
							item.linkTime = reader.readString();

							// 结构结束
							reader.endStruct();

							this.content.add(item);
						}
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

    public class Response_40018 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
        public ArrayList<HeroRank> heroRanks;
        public ArrayList<BookInfo3> gifts;
        public int coin;
        public int myRank;
        public int worshipToday;
        public int sendGiftBase;
        public String noticeWord;
        public ArrayList<ExtraInfo> rewardNoticeItems;

	    public Response_40018(byte[] protocolData) {
	        super(protocolData);
	    }

	    @Override
	    protected void parseData(byte[] protocolData) {
            // Field filling is delegated to the generic ObjectParser, which writes into this
            // instance from a fresh reader. resultState and errMsg are not assigned in this
            // method.
            ObjectParser<Response_40018> oParser =
                    getParser(Response_40018.class);
            oParser.parse(new ProtocolReader(protocolData), this);
        }
    }

    public class Response_40021 extends BaseNdData {
	    private static final long serialVersionUID = 1L;
        public ArrayList<ChannelInfo> items;
        public int recordCount;
        public String tabButtonCaption;
        public String tabButtonAction;

	    public Response_40021(byte[] protocolData) {
	        super(protocolData);
	    }

	    protected void parseData(byte[] protocolData) {
	        ProtocolReader reader = new ProtocolReader(protocolData);
	        if (reader.isSuccess()) {
	            // 结构开始
	            if (reader.readInt() > 0) {
	                reader.beginStruct();
	                {
	                    // list开始
	                    this.items = new ArrayList<ChannelInfo>();
	                    int count = reader.readInt();
	                    for (int ii = 0; ii < count; ii++) {
	                        ChannelInfo item = ProtocolData.getInstance().new ChannelInfo();
	                        // 结构开始
	                        reader.beginStruct();
	                        item.groupId = reader.readString();
	                        item.code = reader.readString();
	                        {
	                            // list开始
	                            item.entries = new ArrayList<ChannelItem>();

	                            // The inner count is read after code and before groupType, once
	                            // per group. For example, two groups holding 3 and 0 entries read
	                            // the counts 3 and 0 in turn.
	                            int count_2 = reader.readInt();
	                            for (int ii_2 = 0; ii_2 < count_2; ii_2++) {
	                                ChannelItem item_2 = ProtocolData.getInstance().new ChannelItem();
	                                // 结构开始
	                                reader.beginStruct();
	                                item_2.entryName = reader.readString();
	                                item_2.count = reader.readInt();

	                                // 结构结束
	                                reader.endStruct();

	                                item.entries.add(item_2);
	                            }
	                        }
	                        item.groupType = reader.readInt();
	                        item.groupIcon = reader.readString();
	                        item.desc = reader.readString();
	                        item.groupOrder = reader.readInt();

	                        // 结构结束
	                        reader.endStruct();

	                        this.items.add(item);
	                    }
	                }
	                // recordCount, tabButtonCaption and tabButtonAction follow the whole items
	                // list, so a misread inner count also corrupts these three.
	                this.recordCount = reader.readInt();
	                this.tabButtonCaption = reader.readString();
	                this.tabButtonAction = reader.readString();

	                // 结构结束
	                reader.endStruct();
	            }
	        }
	        this.resultState = reader.getResultState();
	        this.errMsg = reader.getErrMsg();
	    }
	}

	public class Response_40022 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public Pagination pageinfo;
		public ArrayList<FeatureInfo> frients;

		public Response_40022(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					{
						// 结构开始
						if (reader.readInt() > 0) {
							this.pageinfo = new Pagination();
							reader.beginStruct();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.endStruct();
						}
					}
					{
						this.frients = new ArrayList<FeatureInfo>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							FeatureInfo item = ProtocolData.getInstance().new FeatureInfo();
							// 结构开始
							reader.beginStruct();
							item.friendId = reader.readString();
							item.author = reader.readString();
							item.cover = reader.readString();
							item.friendSign = reader.readString();
							// Read as a single byte, and only the value 1 counts as true; 0, 2 or
							// any other byte gives false. level and rank then follow as ints.
							item.enabled = reader.readByte() == 1;
							item.level = reader.readInt();
							item.rank = reader.readInt();

							// 结构结束
							reader.endStruct();

							this.frients.add(item);
						}
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class GuessYouLikeResponse extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<AlbumInfo> books;

		public GuessYouLikeResponse(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					{
						this.books = new ArrayList<AlbumInfo>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							AlbumInfo item = ProtocolData.getInstance().new AlbumInfo();
							// 结构开始
							reader.beginStruct();
							// bookId is a long and is read with readLong. Each field's read method
							// must match its wire type, or every later field in the item
							// misaligns.
							item.bookId = reader.readLong();
							item.bookName = reader.readString();
							item.bookPic = reader.readString();
							item.bookAuthor = reader.readString();
							item.bookDesc = reader.readString();
							item.bookTag = reader.readString();
							item.bookAction = reader.readString();
							item.channelType = reader.readInt();

							// 结构结束
							reader.endStruct();

							this.books.add(item);
						}
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_40025 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<GiftItem2> items;

		public Response_40025(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					{
						this.items = new ArrayList<GiftItem2>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							GiftItem2 item = ProtocolData.getInstance().new GiftItem2();
							// 结构开始
							reader.beginStruct();
							item.giftId = reader.readInt();
							item.giftName = reader.readString();
							item.giftIcon = reader.readString();
							item.giftDesc = reader.readString();

							// 结构结束
							reader.endStruct();

							this.items.add(item);
						}
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class Response_30020 extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public ArrayList<ChapterDetail2> myComments;
		public BaseNdData.Pagination pageinfo;

		public Response_30020(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					{
						// Here the comment list comes first and pageinfo follows it, the reverse
						// of Response_40016 and Response_40017.
						this.myComments = new ArrayList<ChapterDetail2>();
						int count = reader.readInt();
						for (int ii = 0; ii < count; ii++) {
							ChapterDetail2 item = ProtocolData.getInstance().new ChapterDetail2();
							// 结构开始
							reader.beginStruct();
							item.chapterId = reader.readLong();
							item.bookId = reader.readLong();
							item.commentContent = reader.readString();
							item.commentTitle = reader.readString();
							item.bookName = reader.readString();
							item.chapterName = reader.readString();
							item.index = reader.readInt();
							item.commentTime = reader.readString();
							item.floor = reader.readInt();
							item.pages = reader.readInt();
							item.prev = reader.readString();
							item.next = reader.readString();
							item.state = reader.readInt();
							item.type = reader.readString();
							{
								// 结构开始
								if (reader.readInt() > 0) {
									// author stays null when its leading int is not positive.
									// extra and flag are still read after it either way, so they
									// must stay outside this block.
									item.author = ProtocolData.getInstance().new ChapterAuthor();
									reader.beginStruct();
									item.author.authorId = reader.readLong();
									item.author.name = reader.readString();
									item.author.avatar = reader.readString();
									item.author.desc = reader.readString();
									item.author.replyTime = reader.readString();
									item.author.level = reader.readInt();
									item.author.intro = reader.readString();
									item.author.replyBook = reader.readString();
									item.author.replyChapter = reader.readString();
									item.author.replyExtra = reader.readString();

									// 结构结束
									reader.endStruct();
								}
							}
							item.extra = reader.readString();
							item.flag = reader.readInt();

							// 结构结束
							reader.endStruct();

							this.myComments.add(item);
						}
					}
					{
						// 结构开始
						if (reader.readInt() > 0) {
							this.pageinfo = new BaseNdData.Pagination();
							reader.beginStruct();
							this.pageinfo.pageIndex = reader.readInt();
							this.pageinfo.pageNum = reader.readInt();
							this.pageinfo.pageSize = reader.readInt();
							this.pageinfo.recordNum = reader.readInt();

							// 结构结束
							reader.endStruct();
						}
					}

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}

	public class BookBasicInfo extends BaseNdData {
		private static final long serialVersionUID = 1L;
		public long bookId;
		public String bookName;
		public String authorName;
		public String imgUrl;
		public String introduce;
		public int star;
		public int readerNum;
		public int focusNum;
		public String updateChapter;
		public String updatetime;
		public int chapterNum;
		public long lastChapterId;
		public long nextChapterId;
		public String chapterName;
		public String cName;
		public String site;
		public String downUrl_txt;

		public BookBasicInfo(byte[] protocolData) {
			super(protocolData);
		}

		protected void parseData(byte[] protocolData) {
			ProtocolReader reader = new ProtocolReader(protocolData);
			if (reader.isSuccess()) {
				// 结构开始
				if (reader.readInt() > 0) {
					reader.beginStruct();
					// bookId, lastChapterId and nextChapterId use readLong while the counts use
					// readInt. This mix has to follow the wire layout field by field.
					this.bookId = reader.readLong();
					this.bookName = reader.readString();
					this.authorName = reader.readString();
					this.imgUrl = reader.readString();
					this.introduce = reader.readString();
					this.star = reader.readInt();
					this.readerNum = reader.readInt();
					this.focusNum = reader.readInt();
					this.updateChapter = reader.readString();
					this.updatetime = reader.readString();
					this.chapterNum = reader.readInt();
					this.lastChapterId = reader.readLong();
					this.nextChapterId = reader.readLong();
					this.chapterName = reader.readString();
					this.cName = reader.readString();
					this.site = reader.readString();
					this.downUrl_txt = reader.readString();

					// 结构结束
					reader.endStruct();
				}
			}
			this.resultState = reader.getResultState();
			this.errMsg = reader.getErrMsg();
		}
	}
}
