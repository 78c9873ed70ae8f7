package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.url.ProtocolReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the wire data types and the response parsers. Every nested class is an inner (non-static)
 * class, so each instance needs an enclosing ProtocolData. That is why the parsers create objects
 * with ProtocolData.getInstance().new X(). Because the outer class is Serializable, the hidden
 * reference to it can be written along with any serializable inner object.
 */
public class ProtocolData
        implements Serializable {

    public class AdItem
    {
        public String title;
        public int index;
        public int count;
        public float ratio;
    }

    public class CodeEntry
    {
        public int id;
        public String name;
        public String value;

        /**
         * Returns only the id as decimal text; for example, id 42 gives "42". name and value are
         * not included.
         */
        public String asString()
        {
            return String.valueOf(id);
        }
    }

    public class TimedInfo
    {
        public long id;
        public String name;
        public String url;
        public String author;
    }

    public class BookInfo3
    {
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

    public class BookDetailInfo2
    {
        public long id, bookId;
        public String title, author, location, date, imageUrl, chapterTotal, chapterName, content, ext;
        public int likeCount, replyCount, progress, chapterCount, status;
        public BookAuthorInfo authorInfo;
    }

    public class BookAuthorInfo
    {
        public String name, avatar, content, date, link, action, reply, remark;
        public int level;
        public long id;
    }

    public class ReportInfo
    {
        public String title, desc, url;
    }

    public class EmptyInfo
    {

    }

    public class CatalogInfo
    {
        public long id;
        public String name, avatar, content, date, link, action, reply, remark;
        public int level;
    }

    public class BookProgress {
        public String ext;
        public int status;
        public String text;
        public ChapterInfo chapter;
        public String chapterTotal, chapterName;
        public long bookId;
        public String title, author, location;
        public String date;
        public int replyCount, likeCount;
        public long id;
        public String imageUrl;
        public int progress;
    }

    public class ChapterInfo {
        public String name, avatar, content, date, link, action, reply, remark;
        public long id;
        public int level;
    }

    public class ChapterRef2 {
        public String name;
        public int current, total;
    }

    public class ActivityInfo3 {
        public int id;
        public String name;
        public String desc;
        public int count;
        public boolean enabled;
        public String url;

    }

    /**
     * This is the only data type here that is itself Serializable. As an inner class, it carries
     * an implicit reference to its enclosing ProtocolData, so serializing a voice entry also
     * serializes that ProtocolData instance.
     */
    public class Response_1009_VoiceInfo implements Serializable
    {
        public String voice_url;
        public int voice_length;
        public String voice_size;
    }


    public class AutoBuyItem
    {
        public String name;
        public float discount;
        public String icon;
        public String id;
        public String price;
        public String chapterName;
        public String desc;
    }


    public class BookItem
    {
        public String title;
        public int count;
        public String url;
    }

    public class CpGameInfo
    {
        public String name;
        public String icon;
        public long id;
        public String url;
    }

    public class ButtonInfo
    {
        public String name;
        public ArrayList<SectionItem> items;
    }

    public class SectionItem
    {
        public String name;
        public int count;
        public String url;
    }

    public class BookInfo4
    {

        public long bookId;
        public String title;
        public String cover;
        public String author;
        public long chapterId;

        public int wordCount;
        public int status;
        public long updateTime;

        public String intro;
        public String category;
        public int count;
        public long createTime;
    }

    public class BookDetail
    {
        public long id;
        public String name;
        public String category;
        public String author;
        public int count;
        public String intro;
        public String cover;
        public String tag;
        public String extra;

    }

    public class FormInfo
    {
        public int visible;
        /* 表单Id */
        public int formId;
        /* 表单的名称 */
        public String formName;
        /* 表单的标题 */
        public String formTitle;
        public int left;
        public int top;
        /* 表单的高度 */
        public int formHeight;
        /* 表单的宽度 */
        public int formWidth;
        public int columnSpan;
        public int columnCount;
        public long formVersion;
        public int formType;
        public int rowCount;
        public ArrayList<ActionInfo> subItems;
        public String foreColor;
        public String bgColor;
        public String formAction;
        public ArrayList<FormButton> buttonList;
        public String desc;
        public int count;
        public String style;
        public String borderColor;
        public String bgColor2;
        public int enabled;
        public int chapterCount;
        public String defaultValue;
        public long expireTime;
        public String errorMsg;
        public long expireTime2;
        public String category;
        public String title;
        // 不参与序列化
        public transient int cacheCount;
    }

    /**
     * Controls are filled by the generic array parser in Response_9002, not by hand-written reads.
     */
    public class ControlInfo extends ActionInfo
    {

        public int id;
        public String name;
        public String type;
        public String caption;
        public String value;
        /**
         * Java serialization skips this transient back reference, so it is null after
         * deserialization.
         */
        public transient FormInfo form;
        public String hint;
        public int width;
        public int height;
        public String text;

    }

    public class Badge
    {
        public int count;
        public String name;
    }

    public class BuyItem
    {
        public String title;
        public int type;
        public String icon;
        public String action;
        public String name;
        public String desc;
        public String extra;
    }

    public class CommentItem2
    {
        public String content;
        public String id, nick, avatar;
        public CharSequence noticeText;
        public String noticeAction;
        public int level;
    }

    public class CommentGroup
    {
        public String id;
        public String title;
        public String author;
        public String desc;
        public String tag;
        public String cover;
        public String extra;
        public String footer;
        public ArrayList<CommentItem2> items;
    }

    public class Response_30019 extends BaseNdData
    {

        /**
         * A fixed serialVersionUID keeps the same stream id when fields change. Without it, the
         * JVM derives the id from the class shape, and data written earlier can fail to
         * deserialize.
         */
        private static final long serialVersionUID = 1L;

        /*
         * 我提交过的评论数组
         */
        public ArrayList<BookDetailInfo2> myComments;
        /**
         * Null when the server sends no pagination record.
         */
        public BaseNdData.Pagination pageinfo;

        public Response_30019(byte[] data)
        {
            super(data);
        }

        /**
         * Wire layout: header, presence flag, then the outer record. The outer record holds an
         * item count, the items, and an optional pagination record. Reads must follow this order
         * exactly. When the call fails or the record is absent, myComments and pageinfo stay null.
         */
        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess())
            {
                // A positive int is the presence flag for the record that follows. Zero or a
                // negative value means the payload is absent, and no field is touched.
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();

                    myComments = new ArrayList<BookDetailInfo2>();

                    // The count is read once when the loop starts. A zero or negative count leaves
                    // an empty list, not null.
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        BookDetailInfo2 mBookDetailInfo = ProtocolData.getInstance().new BookDetailInfo2();
                        reader.beginRecord();
                        // Reads follow the wire order, not the field declarations. For example,
                        // likeCount comes between date and imageUrl. Moving any read shifts every
                        // later value.
                        mBookDetailInfo.id = reader.readLong();
                        mBookDetailInfo.bookId = reader.readLong();
                        mBookDetailInfo.title = reader.readString();
                        mBookDetailInfo.author = reader.readString();
                        mBookDetailInfo.location = reader.readString();
                        mBookDetailInfo.date = reader.readString();
                        mBookDetailInfo.likeCount = reader.readInt();
                        mBookDetailInfo.imageUrl = reader.readString();
                        mBookDetailInfo.replyCount = reader.readInt();
                        mBookDetailInfo.progress = reader.readInt();
                        mBookDetailInfo.chapterTotal = reader.readString();
                        mBookDetailInfo.chapterName = reader.readString();
                        mBookDetailInfo.chapterCount = reader.readInt();
                        mBookDetailInfo.content = reader.readString();
                        // The optional author record has its own presence flag. authorInfo stays
                        // null when the flag is not positive.
                        if (reader.readInt() > 0)
                        {
                            mBookDetailInfo.authorInfo = ProtocolData.getInstance().new BookAuthorInfo();
                            reader.beginRecord();

                            mBookDetailInfo.authorInfo.id = reader.readLong();
                            mBookDetailInfo.authorInfo.name = reader.readString();
                            mBookDetailInfo.authorInfo.avatar = reader.readString();
                            mBookDetailInfo.authorInfo.content = reader.readString();
                            mBookDetailInfo.authorInfo.date = reader.readString();
                            mBookDetailInfo.authorInfo.level = reader.readInt();
                            mBookDetailInfo.authorInfo.link = reader.readString();
                            mBookDetailInfo.authorInfo.action = reader.readString();
                            mBookDetailInfo.authorInfo.reply = reader.readString();
                            mBookDetailInfo.authorInfo.remark = reader.readString();
                            reader.endRecord();
                        }
                        // ext and status come after the optional author record but still belong to
                        // this item, so they must be read before endRecord.
                        mBookDetailInfo.ext = reader.readString();
                        mBookDetailInfo.status = reader.readInt();
                        // i always equals the current size here, so add(i, ...) simply appends.
                        myComments.add(i, mBookDetailInfo);
                        reader.endRecord();
                    }

                    if (reader.readInt() > 0)
                    {
                        pageinfo = new BaseNdData.Pagination();
                        reader.beginRecord();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.endRecord();
                    }
                    // Closes the outer record opened before the list. This happens only after the
                    // optional pagination block.
                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            // resultState and errMsg are copied from the header whether or not the payload was
            // parsed.
            errMsg = reader.getErrorMessage();
        }

    }

    public class Response_30014 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public int newNum;

        public Response_30014(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            // 创建数据解析器

            ProtocolReader reader = new ProtocolReader(data);
            // 获得单个数据成功
            if (reader.isSuccess())
            {

                // newNum stays 0 when the record is absent or the call failed.
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    newNum = reader.readInt();
                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();

        }
    }

    public class Response_30013 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public ArrayList<CatalogInfo> selected;
        public ArrayList<CatalogInfo> normal;
        public int normalNum;

        public Response_30013(byte[] data)
        {
            super(data);
        }

        /**
         * normalNum is read first, before either list. Both lists use the same entry layout: id,
         * name, avatar, content, date, level, link, action, reply, remark.
         */
        @Override
        protected void parseData(byte[] data)
        {

            // One variable serves both loops. Every iteration assigns a fresh object before
            // filling it, so no entry is shared.
            CatalogInfo c;

            // 获得服务器数据结果
            // 创建数据解析器

            ProtocolReader reader = new ProtocolReader(data);
            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    normalNum = reader.readInt();

                    selected = new ArrayList<CatalogInfo>();

                    // 循环数组
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        c = ProtocolData.getInstance().new CatalogInfo();
                        reader.beginRecord();
                        c.id = reader.readLong();
                        c.name = reader.readString();
                        c.avatar = reader.readString();
                        c.content = reader.readString();
                        c.date = reader.readString();
                        c.level = reader.readInt();
                        c.link = reader.readString();
                        c.action = reader.readString();
                        c.reply = reader.readString();
                        c.remark = reader.readString();
                        reader.endRecord();
                        selected.add(i, c);
                    }

                    // The count of normal entries follows the last selected entry directly, with
                    // no separate presence flag.
                    normal = new ArrayList<CatalogInfo>();
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        c = ProtocolData.getInstance().new CatalogInfo();
                        reader.beginRecord();
                        c.id = reader.readLong();
                        c.name = reader.readString();
                        c.avatar = reader.readString();
                        c.content = reader.readString();
                        c.date = reader.readString();
                        c.level = reader.readInt();
                        c.link = reader.readString();
                        c.action = reader.readString();
                        c.reply = reader.readString();
                        c.remark = reader.readString();

                        reader.endRecord();
                        normal.add(i, c);

                    }

                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class Response_30010 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public CatalogInfo authorComment;
        public ArrayList<EmptyInfo> giftImgList;
        public ArrayList<CatalogInfo> selectedComment;
        public int chapterSupportNum;
        public ReportInfo vip;
        public int chapterCommentCount;

        public Response_30010(byte[] data)
        {
            super(data);
        }

        /**
         * Wire order inside the record: optional author comment, gift list, selected comments,
         * support count, comment count, optional vip record.
         */
        @Override
        protected void parseData(byte[] data)
        {

            CatalogInfo cd;

            // 获得服务器数据结果
            // 创建数据解析器

            ProtocolReader reader = new ProtocolReader(data);
            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    if (reader.readInt() > 0)
                    {
                        authorComment = ProtocolData.getInstance().new CatalogInfo();
                        reader.beginRecord();
                        authorComment.id = reader.readLong();
                        authorComment.name = reader.readString();
                        authorComment.avatar = reader.readString();
                        authorComment.content = reader.readString();
                        authorComment.date = reader.readString();
                        authorComment.level = reader.readInt();
                        authorComment.link = reader.readString();
                        authorComment.action = reader.readString();
                        authorComment.reply = reader.readString();
                        authorComment.remark = reader.readString();
                        reader.endRecord();
                    }

                    // Gift entries have no fields read here. Each record is opened and closed at
                    // once, so giftImgList only reflects how many entries were sent.
                    giftImgList = new ArrayList<EmptyInfo>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        EmptyInfo ei = ProtocolData.getInstance().new EmptyInfo();
                        reader.beginRecord();
                        reader.endRecord();
                        giftImgList.add(i, ei);

                    }

                    selectedComment = new ArrayList<CatalogInfo>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        cd = ProtocolData.getInstance().new CatalogInfo();
                        reader.beginRecord();
                        cd.id = reader.readLong();
                        cd.name = reader.readString();
                        cd.avatar = reader.readString();
                        cd.content = reader.readString();
                        cd.date = reader.readString();
                        cd.level = reader.readInt();
                        cd.link = reader.readString();
                        cd.action = reader.readString();
                        cd.reply = reader.readString();
                        cd.remark = reader.readString();
                        reader.endRecord();
                        selectedComment.add(i, cd);
                    }

                    // chapterCommentCount is read right after chapterSupportNum and before the vip
                    // record, although it is declared after vip.
                    chapterSupportNum = reader.readInt();
                    chapterCommentCount = reader.readInt();
                    // vip stays null when its presence flag is not positive.
                    if (reader.readInt() > 0)
                    {
                        vip = ProtocolData.getInstance().new ReportInfo();
                        reader.beginRecord();
                        vip.title = reader.readString();
                        vip.desc = reader.readString();
                        vip.url = reader.readString();

                        reader.endRecord();
                    }

                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class MyCommentResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        /*
         * 我提交过的评论数组
         */
        public ArrayList<BookProgress> myComments;
        public BaseNdData.Pagination pageinfo;

        public MyCommentResponse(byte[] data)
        {
            super(data);
        }

        /**
         * Same envelope as Response_30019, but the item layout differs. text, status and ext are
         * read before the optional chapter record. The item record is closed after the chapter,
         * and the entry is added only after that.
         */
        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();

                    myComments = new ArrayList<BookProgress>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        BookProgress mBookProgress = ProtocolData.getInstance().new BookProgress();
                        reader.beginRecord();
                        mBookProgress.id = reader.readLong();
                        mBookProgress.bookId = reader.readLong();

                        mBookProgress.title = reader.readString();
                        mBookProgress.author = reader.readString();
                        mBookProgress.location = reader.readString();
                        mBookProgress.date = reader.readString();
                        mBookProgress.likeCount = reader.readInt();
                        mBookProgress.imageUrl = reader.readString();
                        mBookProgress.replyCount = reader.readInt();

                        mBookProgress.progress = reader.readInt();
                        mBookProgress.chapterTotal = reader.readString();
                        mBookProgress.chapterName = reader.readString();

                        mBookProgress.text = reader.readString();

                        mBookProgress.status = reader.readInt();
                        mBookProgress.ext = reader.readString();

                        // chapter stays null when its presence flag is not positive.
                        if (reader.readInt() > 0)
                        {
                            mBookProgress.chapter = ProtocolData.getInstance().new ChapterInfo();
                            reader.beginRecord();

                            mBookProgress.chapter.id = reader.readLong();
                            mBookProgress.chapter.name = reader.readString();
                            mBookProgress.chapter.avatar = reader.readString();
                            mBookProgress.chapter.content = reader.readString();
                            mBookProgress.chapter.date = reader.readString();
                            mBookProgress.chapter.level = reader.readInt();
                            mBookProgress.chapter.link = reader.readString();
                            mBookProgress.chapter.action = reader.readString();
                            mBookProgress.chapter.reply = reader.readString();
                            mBookProgress.chapter.remark = reader.readString();
                            reader.endRecord();
                        }
                        reader.endRecord();

                        myComments.add(i, mBookProgress);
                    }

                    if (reader.readInt() > 0)
                    {
                        pageinfo = new BaseNdData.Pagination();
                        reader.beginRecord();
                        pageinfo.pageIndex = reader.readInt();
                        pageinfo.pageNum = reader.readInt();
                        pageinfo.pageSize = reader.readInt();
                        pageinfo.recordNum = reader.readInt();
                        reader.endRecord();
                    }
                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }

    }

    public class Response_20019 extends BaseNdData
    {

        private static final long serialVersionUID = 1L;
        public String index, id, name, coin, license, coin_original;
        public ArrayList<Response_1009_VoiceInfo> voices;

        public Response_20019(byte[] data)
        {
            super(data);
        }

        /**
         * index is declared first but read last, after the voice list. coin and coin_original are
         * read as strings, not numbers.
         */
        @Override
        protected void parseData(byte[] data)
        {
            Response_1009_VoiceInfo vi;
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();

                    id = reader.readString();
                    name = reader.readString();
                    license = reader.readString();
                    coin = reader.readString();
                    coin_original = reader.readString();
                    voices = new ArrayList<Response_1009_VoiceInfo>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        vi = ProtocolData.getInstance().new Response_1009_VoiceInfo();

                        reader.beginRecord();
                        vi.voice_url = reader.readString();
                        vi.voice_length = reader.readInt();
                        vi.voice_size = reader.readString();
                        reader.endRecord();
                        voices.add(i, vi);

                    }
                    // Must stay after the voice loop and before endRecord.
                    index = reader.readString();
                    reader.endRecord();
                }
            }
            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class Response_9002 extends SuperByteNdData
    {
        private static final long serialVersionUID = 1L;
        public String title;
        /* focus的tabid */
        public int focusTabID;
        /* Focus的控件名称 */
        public String focusFormName;
        /* form */
        public ArrayList<FormInfo> formList;
        /* 控件数组 */
        public ArrayList<ControlInfo> controls;
        public int isSortAsc;
        public String frameName;

        public Response_9002(byte[] data)
        {

            super(data);

        }

        /**
         * actionID, applicationID and nextUpdateTimeSpan are inherited from SuperByteNdData. They
         * are filled from the head of the record, before this class's own fields.
         */
        @Override
        protected void parseData(byte[] data) {
            ProtocolReader reader = new ProtocolReader(data);
            // 获得单个数据成功
            if (reader.isSuccess()) {
                if (reader.readInt() > 0) {
                    reader.beginRecord();
                    actionID = reader.readString();
                    applicationID = reader.readString();
                    nextUpdateTimeSpan = reader.readInt();
                    title = reader.readString();
                    focusTabID = reader.readInt();
                    frameName = reader.readString();
                    // The array parser comes from the ProtocolData that encloses this response
                    // (ProtocolData.this), not from getInstance(). It has to consume exactly the
                    // bytes of the form array, or focusFormName and every later read will be
                    // misaligned.
                    formList = ProtocolData.this.getArrayParser(FormInfo.class).parse(reader);
                    // focusFormName lies on the wire between the two arrays, not next to
                    // focusTabID.
                    focusFormName = reader.readString();
                    controls = ProtocolData.this.getArrayParser(ControlInfo.class).parse(reader);
                    isSortAsc = reader.readInt();
                    reader.endRecord();
                }
            }
            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class Response_20026 extends BaseNdData
    {
        private static final long serialVersionUID = 1L;

        public Response_20026(byte[] data)
        {
            super(data);
        }

        /**
         * Stays 0 when no record is sent.
         */
        public int need;

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess() || reader.getResultState() == 10011)
            {
                // The payload is read on success and also when the result state is 10011. So need
                // can be set even though isSuccess() returned false.
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    need = reader.readInt();
                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class GetBookGiftRankResponse extends BaseNdData
    {
        private static final long serialVersionUID = 1L;

        public GetBookGiftRankResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess())
            {
                // The record is entered and left without reading any field. Only resultState and
                // errMsg are kept from this response.
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();

                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();

        }
    }

    public class BuyFullBookResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;
        public BookDetail book;
        public String downloadUrl, imgUrl, linkUrl;
        public int money, giftMoney, need;

        public BuyFullBookResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess() || reader.getResultState() == 10011)
            {
                // The payload is read on success and also when the result state is 10011. So the
                // prices and the book can be filled even though isSuccess() returned false.
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    downloadUrl = reader.readString();
                    imgUrl = reader.readString();
                    linkUrl = reader.readString();
                    money = reader.readInt();
                    giftMoney = reader.readInt();
                    need = reader.readInt();

                    // Optional book record. Its wire order is id, name, category, intro, author,
                    // tag, cover, count, extra, which differs from BookDetail's declaration order.
                    // book stays null when the flag is not positive.
                    if (reader.readInt() > 0) {
                        book = ProtocolData.getInstance().new BookDetail();
                        reader.beginRecord();
                        book.id = reader.readLong();
                        book.name = reader.readString();
                        book.category = reader.readString();
                        book.intro = reader.readString();
                        book.author = reader.readString();
                        book.tag = reader.readString();
                        book.cover = reader.readString();
                        book.count = reader.readInt();
                        book.extra = reader.readString();
                        reader.endRecord();
                    }
                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class GetFontInfoResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public ArrayList<ActivityInfo3> fonts;

        public GetFontInfoResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);
            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();

                    // 获得数据
                    fonts = new ArrayList<ActivityInfo3>();

                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        ActivityInfo3 tmp = ProtocolData.getInstance().new ActivityInfo3();
                        reader.beginRecord();
                        tmp.id = reader.readInt();
                        tmp.name = reader.readString();
                        tmp.desc = reader.readString();
                        tmp.count = reader.readInt();
                        // enabled is true only when the flag is exactly 1. Any other value,
                        // including 2, gives false.
                        tmp.enabled = reader.readFlag() == 1;
                        tmp.url = reader.readString();
                        reader.endRecord();
                        fonts.add(i, tmp);
                    }
                    reader.endRecord();
                }
            }

            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    public class BuyFontResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public String downloadUrl;

        public BuyFontResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);
            // && short-circuits, so the presence flag is read only when the call succeeded.
            // Otherwise downloadUrl stays null.
            if (reader.isSuccess() && reader.readInt() > 0) {
                reader.beginRecord();
                downloadUrl = reader.readString();
                reader.endRecord();
            }
            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();
        }
    }

    // 自动购买列表
    public class GetAutoBuyListResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;
        public ArrayList<AutoBuyItem> items;

        public GetAutoBuyListResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {

            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);

            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    // 循环数组
                    items = new ArrayList<AutoBuyItem>();
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        AutoBuyItem item = ProtocolData.getInstance().new AutoBuyItem();
                        reader.beginRecord();
                        item.id = reader.readString();
                        item.name = reader.readString();
                        item.chapterName = reader.readString();
                        item.price = reader.readString();
                        // discount is the only float in the entry and sits between price and icon.
                        // price itself is read as a string.
                        item.discount = reader.readFloat();
                        item.icon = reader.readString();
                        item.desc = reader.readString();
                        reader.endRecord();
                        items.add(i, item);
                    }
                    reader.endRecord();
                }
            }
            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();

        }
    }

    public class GetBuyChaptersInfoResponse extends BaseNdData
    {

        private static final long serialVersionUID = 1L;

        public ArrayList<Long> items;

        public GetBuyChaptersInfoResponse(byte[] data)
        {
            super(data);
        }

        @Override
        protected void parseData(byte[] data)
        {
            // 获得服务器数据结果
            ProtocolReader reader = new ProtocolReader(data);
            // 获得单个数据成功
            if (reader.isSuccess())
            {
                if (reader.readInt() > 0)
                {
                    reader.beginRecord();
                    // 循环数组

                    items = new ArrayList<Long>();

                    // The entries are bare longs with no per-item record, so nothing wraps each
                    // value in beginRecord/endRecord.
                    for (int i = 0, l = reader.readInt(); i < l; i++)
                    {
                        // Each value is autoboxed to Long.
                        items.add(i, reader.readLong());
                    }
                    reader.endRecord();
                }
            }


            // 获得服务器基本数据
            resultState = reader.getResultState();
            errMsg = reader.getErrorMessage();

        }
    }

}
