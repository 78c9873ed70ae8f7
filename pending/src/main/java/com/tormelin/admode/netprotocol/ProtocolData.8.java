package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 存放协议数据的类
 */
public class ProtocolData implements Serializable {

    public class AdItem {
        public String title;
        public int index;
        public int count;
        public float ratio;
    }

    public class CodeEntry {
        public int id;
        public String name;
        public String value;

        /**
         * Returns only the id as decimal text; for example, id 42 gives "42". Name and value are
         * not included.
         */
        public String asString() {
            return "" + id;
        }
    }

    public class TimedInfo {
        public long id;
        public String name;
        public String url;
        public String author;
    }

    public class BookInfo3 {
        public int id;
        public String name;
        public String cover;
        public int type;
        public String author;
        public int level;
        public int chapterCount;
        public boolean isFree;
        public boolean isNew;
        public String url;
        public String desc;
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

    public class GroupInfo {
        public String name;
        public ArrayList<SectionItem> items;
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

    public class FormInfo {
        public long expireTime;
        public int chapterCount;
        public transient int cacheCount;
        public int rowCount;
        public int colCount;
        public int columnSpan;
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
        public ArrayList<ActionInfo> subItems;
        public ArrayList<ButtonInfo> buttonList;
        public int count;
        public String bgColor2;
        public String borderColor;
        public String category;
        public String errorMsg;
        public String defaultValue;
        public long expireTime2;
        public int visible;
        public String actionUrl;
        public int enabled;
        public String ext7;
        public String desc2;
        public int left;
        public int columnCount;
    }

    /**
     * As a non-static inner class it holds a reference to its ProtocolData. Serializing a BookPair
     * therefore also serializes that outer instance, which is possible because ProtocolData is
     * Serializable.
     */
    public class BookPair implements Serializable {

        /**
         * A fixed serialVersionUID keeps the stream identity stable instead of one computed from
         * the class shape.
         */
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String bookName;
        public String imgUrl;
        public String url;
    }

    public class Badge {
        public String name;
        public int count;
    }

    public class ChapterListInfo {
        public String id;
        public String title;
        public String url;
        public String start;
        public String end;
        public String size;
        public String md5;
        public String extra;
    }

    public class CouponInfo {
        public int rootId;
        public String title;
        public String icon;
        public String link;
        public String desc;
        public String imgUrl;
        public String extra;
        public int priority;
        public String tag;
    }

    public class AdvInfo {
        public String advId;
        public String title;
        public String url;
        public int type;
        public String imgUrl;
        public long expire;
        public int weight;
        public String action;
        public int pos;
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

        /**
         * Output keys differ from field names: msgId prints as msgid, sendTime as ts and
         * updateTime as ts2. String fields are wrapped in single quotes, so a null nick shows as
         * 'null'.
         */
        @Override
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

    public class CommentGroup {
        public String id;
        public String title;
        public String cover;
        public String author;
        public String desc;
        public String tag;
        public String extra;
        public String footer;
        public ArrayList<CommentItem2> items;
    }

    public class Response_8001 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public String title;
        public int focusTabID;
        public String frameName;
        public ArrayList<FormInfo> formList;
        public String focusFormName;
        public int headButton;
        public String buttonAction;
        public boolean firstShare;
        /**
         * Keeps the raw bytes given to the constructor alongside the parsed fields. It is assigned
         * after super(data) returns.
         */
        public byte[] data;

        public Response_8001(byte[] data) {
            super(data);
            this.data = data;
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            // The leading int is a gate. Parsing runs only when the reader is valid and this value
            // is positive, and only one record follows whatever the value is. Otherwise every
            // field keeps its default: null lists, 0 and false.
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                // These three inherited header fields come first in every SuperByteNdData response
                // here, ahead of the response's own fields.
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                title = reader.readString();
                focusTabID = reader.readInt();
                frameName = reader.readString();
                // The form list is parsed by the enclosing ProtocolData's array parser from this
                // same reader. It consumes exactly the bytes between frameName and focusFormName,
                // so the reads around it must stay in this order.
                formList = ProtocolData.this.getArrayParser(FormInfo.class).parse(reader);
                focusFormName = reader.readString();
                headButton = reader.readInt();
                buttonAction = reader.readString();
                // A boolean travels as one byte, and only the value 1 gives true. 0, 2 or -1 all
                // read as false.
                firstShare = reader.readByte() == 1;
                reader.endRecord();
            }
            // Result state and error message are read even when the gate above fails, so callers
            // can inspect them on an invalid or empty reply.
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class NoticeInfo {
        public String content;
    }

    public class Response_3011 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<MessageInfo> msgList;

        public Response_3011(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                // The list is created before its count is read. A zero or negative count leaves it
                // empty rather than null, but it stays null if the gate above fails.
                msgList = new ArrayList<MessageInfo>();
                int n9 = reader.readInt();
                for (int i9 = 0; i9 < n9; i9++) {
                    // MessageInfo is a non-static inner class and needs an outer ProtocolData
                    // instance. Here getInstance() supplies it, not this response's own enclosing
                    // instance.
                    MessageInfo msg = ProtocolData.getInstance().new MessageInfo();
                    reader.beginRecord();
                    // Fields are read strictly in wire order. Moving or dropping one read shifts
                    // every later read in the record and in the records after it.
                    msg.msgId = reader.readLong();
                    msg.uid = reader.readLong();
                    msg.nick = reader.readString();
                    msg.head = reader.readString();
                    msg.touid = reader.readLong();
                    msg.msg = reader.readString();
                    msg.sendTime = reader.readString();
                    msg.type = reader.readInt();
                    msg.act = reader.readString();
                    msg.updateTime = reader.readLong();
                    msg.source = reader.readInt();
                    msg.isvip = reader.readInt();
                    reader.endRecord();
                    // add(i9, ...) inserts at the current size, which equals i9 on each pass, so
                    // this is a plain append in wire order.
                    msgList.add(i9, msg);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class GetSignStatusResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public ArrayList<Integer> signDays;

        public String serverTime;

        public GetSignStatusResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                signDays = new ArrayList<Integer>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    // Sign days are bare ints with no per-element beginRecord/endRecord, unlike
                    // the object lists in the other responses.
                    signDays.add(i0, reader.readInt());
                }
                // serverTime follows the whole list, so the loop must consume exactly n0 ints
                // before it.
                serverTime = reader.readString();
                reader.endRecord();
            }

            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();

        }
    }

    public class GetRechargeNoticeResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<NoticeInfo> notices;

        public GetRechargeNoticeResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                notices = new ArrayList<NoticeInfo>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    NoticeInfo notice = ProtocolData.getInstance().new NoticeInfo();
                    reader.beginRecord();
                    notice.content = reader.readString();
                    reader.endRecord();
                    notices.add(i0, notice);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }

    }

    public class UserSignResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;

        /**
         * 签到成功得到的奖励
         */
        public int getGiftNum;

        public UserSignResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                getGiftNum = reader.readInt();
                reader.endRecord();
            }

            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Request_3100 extends BaseNdData {
        private static final long serialVersionUID = 1L;

        public Request_3100(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                // The record carries no fields. It is opened and closed only so the reader reaches
                // the result state.
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }

    }

    public class Response_3014 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String img;
        public String href;

        public Response_3014(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                img = reader.readString();
                href = reader.readString();
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_3009 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<ItemGroup> items;

        public Response_3009(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                items = new ArrayList<ItemGroup>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    ItemGroup item = ProtocolData.getInstance().new ItemGroup();
                    reader.beginRecord();
                    item.groupId = reader.readInt();
                    item.groupName = reader.readString();
                    item.groupIcon = reader.readString();
                    item.groupDesc = reader.readString();
                    // Each group's book list is nested inside the group's own record, so the
                    // group's endRecord comes only after all its books.
                    item.subItems = new ArrayList<BookDetail>();
                    int n1 = reader.readInt();
                    for (int i1 = 0; i1 < n1; i1++) {
                        BookDetail detail = ProtocolData.getInstance().new BookDetail();
                        reader.beginRecord();
                        detail.bookId = reader.readLong();
                        detail.title = reader.readString();
                        detail.author = reader.readString();
                        detail.cover = reader.readString();
                        detail.intro = reader.readString();
                        detail.category = reader.readString();
                        detail.href = reader.readString();
                        detail.count = reader.readInt();
                        detail.extra = reader.readString();
                        reader.endRecord();
                        item.subItems.add(i1, detail);
                    }
                    reader.endRecord();
                    items.add(i0, item);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_1019 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String gdsId;
        public int adType;
        public int showTimes;

        public Response_1019(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                gdsId = reader.readString();
                adType = reader.readInt();
                showTimes = reader.readInt();
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class ChatSearchResponse extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public long book_Id;
        public String cover_Image;//封面图url
        public String book_Name;//小说名称
        public String author_Name;//作者
        public int length;//字数
        public String brief;//简介

        public ChatSearchResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                book_Id = reader.readLong();//书籍id
                cover_Image = reader.readString();//封面图url
                book_Name = reader.readString();//小说名称
                author_Name = reader.readString();//作者
                length = reader.readInt();//字数
                brief = reader.readString();//简介
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }

    }

    public class Response_1014 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<Badge> bookPushInfoList;

        public Response_1014(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                bookPushInfoList = new ArrayList<Badge>();
                int n3 = reader.readInt();
                for (int i3 = 0; i3 < n3; i3++) {
                    Badge badge = ProtocolData.getInstance().new Badge();
                    reader.beginRecord();
                    badge.name = reader.readString();
                    badge.count = reader.readInt();
                    reader.endRecord();
                    bookPushInfoList.add(i3, badge);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_1013 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<ChapterListInfo> pandaChapterInfoList;

        public Response_1013(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                pandaChapterInfoList = new ArrayList<ChapterListInfo>();
                int n3 = reader.readInt();
                for (int i3 = 0; i3 < n3; i3++) {
                    ChapterListInfo info = ProtocolData.getInstance().new ChapterListInfo();
                    reader.beginRecord();
                    // All chapter fields, including start, end and size, arrive as strings. No
                    // numeric conversion happens here.
                    info.id = reader.readString();
                    info.title = reader.readString();
                    info.url = reader.readString();
                    info.start = reader.readString();
                    info.end = reader.readString();
                    info.size = reader.readString();
                    info.md5 = reader.readString();
                    info.extra = reader.readString();
                    reader.endRecord();
                    pandaChapterInfoList.add(i3, info);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_1012 extends SuperByteNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<AdvInfo> pandaAdvInfoList;
        public ArrayList<CouponInfo> pandaRootInfoList;

        public Response_1012(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                actionID = reader.readString();
                applicationID = reader.readString();
                nextUpdateTimeSpan = reader.readInt();
                pandaAdvInfoList = new ArrayList<AdvInfo>();
                int n3 = reader.readInt();
                for (int i3 = 0; i3 < n3; i3++) {
                    AdvInfo info = ProtocolData.getInstance().new AdvInfo();
                    reader.beginRecord();
                    info.advId = reader.readString();
                    info.title = reader.readString();
                    info.url = reader.readString();
                    info.type = reader.readInt();
                    info.imgUrl = reader.readString();
                    info.expire = reader.readLong();
                    info.weight = reader.readInt();
                    info.action = reader.readString();
                    info.pos = reader.readInt();
                    reader.endRecord();
                    pandaAdvInfoList.add(i3, info);
                }
                pandaRootInfoList = new ArrayList<CouponInfo>();
                // The coupon count follows directly after the last advertisement record. Both
                // lists sit inside the same outer record, advertisements first.
                int n4 = reader.readInt();
                for (int i4 = 0; i4 < n4; i4++) {
                    CouponInfo coupon = ProtocolData.getInstance().new CouponInfo();
                    reader.beginRecord();
                    coupon.rootId = reader.readInt();
                    coupon.title = reader.readString();
                    coupon.icon = reader.readString();
                    coupon.link = reader.readString();
                    coupon.desc = reader.readString();
                    coupon.imgUrl = reader.readString();
                    coupon.extra = reader.readString();
                    coupon.priority = reader.readInt();
                    coupon.tag = reader.readString();
                    reader.endRecord();
                    pandaRootInfoList.add(i4, coupon);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_1015 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public long userId;
        public String nickName;
        public String headImgUrl;
        public String moreLink;
        public ArrayList<BookPair> items;
        public boolean isFavorite;
        public int sex;
        public int vipLv;
        public int expLv;
        public String expImg;
        public int source;
        public int isVip;

        public Response_1015(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                userId = reader.readLong();
                nickName = reader.readString();
                // moreLink comes before headImgUrl on the wire, the reverse of their declaration
                // order.
                moreLink = reader.readString();
                headImgUrl = reader.readString();
                items = new ArrayList<BookPair>();
                int n4 = reader.readInt();
                for (int i4 = 0; i4 < n4; i4++) {
                    BookPair pair = ProtocolData.getInstance().new BookPair();
                    reader.beginRecord();
                    pair.bookId = reader.readLong();//书籍id
                    // Within each pair the image URL comes before the book name, again the reverse
                    // of declaration order.
                    pair.imgUrl = reader.readString();
                    pair.bookName = reader.readString();
                    pair.url = reader.readString();
                    reader.endRecord();
                    items.add(i4, pair);
                }
                // These values follow the book list. The loop must consume exactly n4 records or
                // every value from here on is misaligned.
                sex = reader.readInt();
                vipLv = reader.readInt();
                expLv = reader.readInt();
                expImg = reader.readString();
                // As with the other byte flags, only 1 marks a favorite.
                isFavorite = reader.readByte() == 1;
                source = reader.readInt();
                isVip = reader.readInt();
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_108 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String bookName;
        public int price;
        public int discoutPrice;
        public int money;
        public int giftMoney;
        public String url;

        public Response_108(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                bookId = reader.readLong();
                bookName = reader.readString();
                price = reader.readInt();
                discoutPrice = reader.readInt();
                money = reader.readInt();
                giftMoney = reader.readInt();
                url = reader.readString();
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_107 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public long bookId;
        public String bookName;
        public int price;
        public int discoutPrice;
        public int money;
        public int giftMoney;
        public String url;
        public int isFree;
        public boolean isVip;
        public String vipPromptStr;
        public String vipPromptLink;

        public Response_107(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                bookId = reader.readLong();//书籍id
                bookName = reader.readString();
                price = reader.readInt();
                discoutPrice = reader.readInt();
                money = reader.readInt();
                giftMoney = reader.readInt();
                url = reader.readString();
                // isFree arrives as an int, while isVip right after it is a single byte where only
                // 1 means true.
                isFree = reader.readInt();
                isVip = reader.readByte() == 1;
                vipPromptStr = reader.readString();//开通vip提示语
                vipPromptLink = reader.readString();//开通vip提示跳转链接
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class Response_105 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public ArrayList<ContentInfo> tagNameList;

        public Response_105(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                tagNameList = new ArrayList<ContentInfo>();
                int n0 = reader.readInt();
                for (int i0 = 0; i0 < n0; i0++) {
                    ContentInfo info = ProtocolData.getInstance().new ContentInfo();
                    reader.beginRecord();
                    info.name = reader.readString();
                    info.color = reader.readString();
                    info.icon = reader.readString();
                    reader.endRecord();
                    tagNameList.add(i0, info);
                }
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

    public class ContentInfo {
        public String name;
        public String color;
        public String icon;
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

    public class CheckCanDownloadResponse extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public boolean canDownload;

        public CheckCanDownloadResponse(byte[] data) {
            super(data);
        }

        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            if (reader.isValid() && reader.readInt() > 0) {
                reader.beginRecord();
                // Only a byte of exactly 1 allows the download. Any other value, or a failed gate,
                // leaves it false.
                canDownload = reader.readByte() == 1;
                reader.endRecord();
            }
            resultState = reader.getResultState();
            errMsg = reader.getErrMsg();
        }
    }

}
