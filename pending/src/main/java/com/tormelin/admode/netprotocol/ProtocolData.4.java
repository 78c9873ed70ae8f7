package com.tormelin.admode.netprotocol;

import com.tormelin.admode.netprotocol.url.ProtocolReader;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 协议对应的返回结构描述类
 */
public class ProtocolData implements Serializable {

    public class SignItem {
        public String label;
        public int coin;
        public int exp;
        public boolean enabled;
        public int gift;
        public boolean done;
    }

    public class Response_40046 extends BaseNdData {

        public Response_40046(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<SignItem> signItems;  //签到项目
        public ArrayList<Banner> banners;        //活动条幅
        public ArrayList<BookBrief2> books;      //书籍列表
        public String moreLink;             //查看更多链接
        public int getGiftNum;  //今日签到礼品数
        public int todayGiftNum;  //今日总礼品
        public int canBackChance; //下月可找回次数
        public int signCount;    // 本月累计签到
        public int weekTotalCoin;  //本周累计领取书币
        public float rank;
        public String advTitle; //广告标题
        public String advLink; //广告地址

        public boolean isSigned; // 是否已签到

        public String descript;  //用户成就
        public String achievementLink;  //用户成就链接
        public int backCanGetExp;                //可获得经验
        public int backCanGetGift;                //可获得礼品
        public String flowWx;                 //公众号
        public String backRule;                //我要找回规则
        public int notSignCount; //未签到天数
        public ArrayList<LotteryItem> lotteryItems; // 可抽奖的抽奖项目列表
        public String lastLotteryLink;  // 上次抽奖
        public String signRuleLink;         //签到规则
        public String moreTitle;          //更多标题
        public String todayRecommend;        //今日推荐
        public int todayRecommendType;   //今日推荐类型
        public ArrayList<BookBrief2> todayRecommend_Books;//今日推荐(书籍列表)
        public ArrayList<MessageInfo2> todayRecommend_Subject;//今日推荐(文字)

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            // On an invalid payload, only the result state and error message are copied, and every
            // field keeps its default. The other responses get the same effect with a
            // do/while(false) break.
            if (!r.isValid()) {
                resultState = r.getResultState();
                errMsg = r.getErrorMsg();
                return;
            }
            int listNum = 0;
            int struct = r.readInt();
            // A struct count of zero or less means no body follows. All lists then stay null
            // rather than empty, so callers must check for null.
            if (struct > 0) {
                r.beginStruct();
                // With a count of zero or less, the loop is skipped and the list stays empty but
                // not null.
                signItems = new ArrayList<SignItem>();
                listNum = r.readInt();
                int i = 0;
                for (i = 0; i < listNum; i++) {
                    // SignItem and the other item types are inner (non-static) classes of
                    // ProtocolData, so they can only be created through an enclosing instance.
                    // That is why the qualified ".new" form is used.
                    SignItem tmp = getInstance().new SignItem();
                    r.beginStruct();
                    tmp.label = r.readString(); //描述
                    tmp.coin = r.readInt();    //书币
                    tmp.exp = r.readInt();      //经验
                    // Only a byte equal to 1 counts as true. Zero or any other value gives false.
                    tmp.enabled = r.readByte() == 1; //是否可领取
                    tmp.gift = r.readInt(); //礼物
                    tmp.done = r.readByte() == 1; //是否已领取
                    r.endStruct();
                    // Because i always equals the current size here, add(i, tmp) is a plain append
                    // and keeps the server's order.
                    signItems.add(i, tmp);
                }

                banners = new ArrayList<Banner>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    Banner tmp = getInstance().new Banner();
                    r.beginStruct();
                    tmp.image = r.readString(); //图片地址
                    tmp.content = r.readString();   //文本
                    tmp.link = r.readString();

                    // The action is read after the link, matching the wire order, even though the
                    // two are adjacent in the class.
                    tmp.action = r.readString(); //点击后动作执行路径
                    r.endStruct();
                    banners.add(i, tmp);
                }
                // Same three-string book layout as todayRecommend_Books below. A change to
                // BookBrief2 on the wire must be made in both loops.
                books = new ArrayList<BookBrief2>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    BookBrief2 tmp = getInstance().new BookBrief2();

                    r.beginStruct();
                    tmp.bookId = r.readString();
                    tmp.bookName = r.readString();
                    tmp.bookCover = r.readString();
                    r.endStruct();
                    books.add(i, tmp);
                }
                moreLink = r.readString();
                getGiftNum = r.readInt();
                todayGiftNum = r.readInt();
                canBackChance = r.readInt();
                signCount = r.readInt();
                weekTotalCoin = r.readInt();
                // The rank is a float on the wire. Reading it as an int would misalign everything
                // after it.
                rank = r.readFloat();
                advTitle = r.readString(); //广告标题
                advLink = r.readString();  //广告地址
                // 1 means today is already signed. Any other byte value counts as not signed.
                isSigned = r.readByte() == 1; //本日是否已签到

                descript = r.readString();
                achievementLink = r.readString();
                backCanGetExp = r.readInt();
                backCanGetGift = r.readInt();
                flowWx = r.readString();
                backRule = r.readString();
                notSignCount = r.readInt();
                // The lottery list sits in the middle of the scalar fields, so its count must be
                // read exactly between notSignCount and lastLotteryLink.
                lotteryItems = new ArrayList<>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    LotteryItem tmp = getInstance().new LotteryItem();
                    r.beginStruct();
                    tmp.title = r.readString();
                    tmp.icon = r.readString();
                    tmp.link = r.readString();
                    r.endStruct();
                    lotteryItems.add(i, tmp);
                }
                lastLotteryLink = r.readString();
                signRuleLink = r.readString();
                moreTitle = r.readString();
                todayRecommend = r.readString();
                // The type is read after the text but before both recommendation lists. Both lists
                // are always present on the wire, possibly with zero length, whatever the type is.
                todayRecommendType = r.readInt();
                todayRecommend_Books = new ArrayList<BookBrief2>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    BookBrief2 tmp = getInstance().new BookBrief2();

                    r.beginStruct();
                    tmp.bookId = r.readString();
                    tmp.bookName = r.readString();
                    tmp.bookCover = r.readString();
                    r.endStruct();
                    todayRecommend_Books.add(i, tmp);
                }
                todayRecommend_Subject = new ArrayList<MessageInfo2>();
                listNum = r.readInt();
                for (i = 0; i < listNum; i++) {
                    MessageInfo2 tmp = getInstance().new MessageInfo2();

                    r.beginStruct();
                    tmp.title = r.readString();
                    tmp.content = r.readString();
                    tmp.link = r.readString();
                    r.endStruct();
                    todayRecommend_Subject.add(i, tmp);
                }
                // Closes the outer struct opened after the struct count. Every field above must be
                // consumed before this point.
                r.endStruct();
            }
            // The state and message are taken from the reader after all reads, so a failure during
            // parsing is reported here too.
            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class SectionItem {
        public String name;
        public int count;
        public String url;
    }

    public class GroupInfo {
        public String name;
        public ArrayList<SectionItem> items;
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
        public long createTime;
        public long updateTime;
        public String category;
    }

    public class PopInfo {
        public long bookId;
        public String name;
        public String content;
        public String image;
        public String action;
        public int chapterIndex;
    }

    public class Response_40035 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public Response_40035(byte[] byData) {
            super(byData);
        }

        public int skinId;
        public String topOnFontColor;
        public String topOffFontColor;
        public String bottomOnFontColor;
        public String bottomOffFontColor;
        public String topFont;
        public String bottomFont;

        public String beginTime;
        public String endTime;
        public String downUrl;
        public String pageColor;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            // The do/while(false) block only gives a single early exit via break. The loop body
            // never runs twice.
            do {
                if (!r.isValid()) {
                    break;
                }

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    // The wire order differs from the declaration order: id, download URL, begin
                    // and end times, top font and its two colors, bottom font and its two colors,
                    // then the page color.
                    skinId = r.readInt();
                    downUrl = r.readString();
                    beginTime = r.readString();
                    endTime = r.readString();
                    topFont = r.readString();
                    topOnFontColor = r.readString();
                    topOffFontColor = r.readString();
                    bottomFont = r.readString();
                    bottomOnFontColor = r.readString();
                    bottomOffFontColor = r.readString();
                    pageColor = r.readString();
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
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
        public String desc;
        public String url;
    }

    public class BookInfo2 {
        public long bookId;
        public String bookName;
        public String author;
        public String cover;
        public String intro;
        public String category;
        public String status;
        public int chapters;
    }

    public class Response_40032 extends BaseNdData {

        private static final long serialVersionUID = 1L;
        public int type;
        public String msg;
        public BookInfo2 bookInfo;
        public String downloadUrl;
        public int newCoin;

        public Response_40032(byte[] byData) {
            super(byData);
        }

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int listNum = 0;

                    type = r.readInt();
                    msg = r.readString();
                    listNum = r.readInt();
                    // The count is used only as a presence flag. At most one book is read, and
                    // when it is zero or less, bookInfo stays null and no book struct is consumed.
                    if (listNum > 0) {
                        bookInfo = getInstance().new BookInfo2();
                        r.beginStruct();
                        // The book id is a 64-bit long on the wire, unlike the int fields around
                        // it.
                        bookInfo.bookId = r.readLong();
                        bookInfo.bookName = r.readString();
                        bookInfo.author = r.readString();
                        bookInfo.cover = r.readString();
                        bookInfo.intro = r.readString();
                        bookInfo.category = r.readString();
                        bookInfo.status = r.readString();
                        bookInfo.chapters = r.readInt();
                        r.endStruct();
                    }
                    // The download URL and new coin amount follow the optional book, so they are
                    // read whether or not a book was present.
                    downloadUrl = r.readString();
                    newCoin = r.readInt();
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class Banner {
        public String image;
        public String content;
        public String link;
        public String action;
    }

    public class BookBrief2 {
        public String bookId;
        public String bookName;
        public String bookCover;
    }

    public class LotteryItem {
        public String title;
        public String icon;
        public String link;
    }

    public class MessageInfo2 {
        public String title;
        public String content;
        public String link;
    }

    public class LotteryAward {
        public int id;
        public String name;
        public String icon;
    }

    public class HotWord {
        public String word;
    }

    public class IdItem {
        public long id;
        public String title;
        public String content;
        public String link;
    }

    public class AdInfo {
        public String title;
        public String cover;
        public String link;
        public int type;
        public int index;
    }

    public class ShelfBook {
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

    public class CountItem {
        public String name;
        public int count;
        public int total;
    }

    public class OptionItem {
        public int id;
        public String title;
        public String icon;
        public int type;
        public boolean selected;
        public String action;
    }

    public class TextItem {
        public String title;
        public String content;
        public int type;
    }

    public class NamedValue {
        public String name;
        public int value;
    }

    public class IdText {
        public int id;
        public String name;
        public String value;

        /**
         * Concatenating with an empty string gives the decimal text of the id. For example, id 42
         * gives "42" and id -7 gives "-7".
         */
        public String getIdString() {
            return "" + id;
        }
    }

    public class Response_40050 extends BaseNdData {
        public Response_40050(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }

                int struct = r.readInt();
                // The body carries no fields that are kept. Only the result state and error
                // message matter to callers.
                if (struct > 0) {
                    r.beginStruct();
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40049 extends BaseNdData {
        public Response_40049(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public int id;
        public int num;
        public String rewardStr;
        public int type;
        public BookDetail bookInfo;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    id = r.readInt();
                    num = r.readInt();
                    rewardStr = r.readString();
                    type = r.readInt();
                    // A presence flag rather than a list count. A value above zero means exactly
                    // one BookDetail struct follows.
                    int bookLen = r.readInt();
                    if (bookLen > 0) {
                        // bookInfo is assigned before the fields are filled. If a read throws part
                        // way, it can be left partly filled.
                        BookDetail tmp = getInstance().new BookDetail();
                        bookInfo = tmp;
                        r.beginStruct();
                        // Same nine-field layout as the BookDetail items in Response_40054 and
                        // ShelfBook in Response_40026. Long id, six strings, an int count, then
                        // the extra string.
                        tmp.bookId = r.readLong();
                        tmp.title = r.readString();
                        tmp.author = r.readString();
                        tmp.cover = r.readString();
                        tmp.intro = r.readString();
                        tmp.category = r.readString();
                        tmp.href = r.readString();
                        tmp.count = r.readInt();
                        tmp.extra = r.readString();
                        r.endStruct();
                    }
                    // The outer struct is closed whether or not the book struct was present.
                    r.endStruct();
                }
            } while (false);
            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40048 extends BaseNdData {
        public Response_40048(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<LotteryAward> items;
        public boolean canLottery;
        public boolean lotteryed;
        public String awardLog;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    items = new ArrayList<LotteryAward>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        LotteryAward tmp = getInstance().new LotteryAward();
                        r.beginStruct();
                        tmp.id = r.readInt();
                        tmp.name = r.readString();
                        tmp.icon = r.readString();
                        r.endStruct();
                        items.add(i, tmp);
                    }
                    // The two flags come after the award list, each as a single byte where only 1
                    // means true.
                    canLottery = r.readByte() == 1;
                    lotteryed = r.readByte() == 1;
                    awardLog = r.readString();
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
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

    public class Response_40053 extends BaseNdData {

        public Response_40053(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<String> words;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    words = new ArrayList<String>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        // Each word is wrapped in its own struct on the wire, so begin and end
                        // must surround every single string read.
                        r.beginStruct();
                        String wordRes = r.readString();
                        r.endStruct();
                        // The word is stored as read. The list can hold duplicates and null if the
                        // reader returns them.
                        words.add(i, wordRes);
                    }
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }

    }

    public class Response_40054 extends BaseNdData {

        public Response_40054(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<BookDetail> items;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    items = new ArrayList<BookDetail>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        BookDetail tmp = getInstance().new BookDetail();

                        r.beginStruct();
                        // The book id is read as a long, so ids beyond the int range are kept.
                        tmp.bookId = r.readLong();
                        tmp.title = r.readString();
                        tmp.author = r.readString();
                        tmp.cover = r.readString();
                        tmp.intro = r.readString();
                        tmp.category = r.readString();
                        tmp.href = r.readString();
                        tmp.count = r.readInt();
                        tmp.extra = r.readString();
                        r.endStruct();

                        items.add(i, tmp);
                    }
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class AdItem {
        public String title;
        public int index;
        public int count;
        public float ratio;
    }

    public class Response_40063 extends BaseNdData {
        private static final long serialVersionUID = 1L;
        public String cover;    // 封面链接
        public String name;         // 用户名
        public String weekReward;   // 本周可领奖金
        public String weekRank;     // 本周排名
        public String nextReward;   // 下阶段可得奖金
        public String tabButtonCaption; // 另一个按钮文字
        public String tabButtonAction;  // 另一个按钮的动作链接
        public ArrayList<TaskInfo> items;
        public int recordCount;

        public Response_40063(byte[] byData) {
            super(byData);
        }

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);

            // Wrapping the body in isValid() gives the same outcome as the break form. On an
            // invalid payload, only the state and message are set.
            if (r.isValid()) {
                int listNum = 0;
                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    // Seven user and button strings precede the task list and must keep this
                    // order.
                    cover = r.readString();
                    name = r.readString();
                    weekReward = r.readString();
                    weekRank = r.readString();
                    nextReward = r.readString();
                    tabButtonCaption = r.readString();
                    tabButtonAction = r.readString();
                    items = new ArrayList<TaskInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        TaskInfo tmp = getInstance().new TaskInfo();
                        r.beginStruct();
                        tmp.title = r.readString();
                        tmp.desc = r.readString();
                        tmp.action = r.readString();
                        tmp.caption = r.readString();
                        tmp.reward = r.readString();
                        tmp.extra = r.readString();
                        // The progress is the only int in a task and comes after all six strings.
                        tmp.progress = r.readInt();
                        r.endStruct();
                        items.add(i, tmp);
                    }

                    // The record count follows the list on the wire. It is a separate value and is
                    // not the number of items just read.
                    recordCount = r.readInt();
                    r.endStruct();
                }
            }
            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40064 extends BaseNdData {
        public String tabButtonCaption; // 另一个按钮文字
        public String tabButtonAction;  // 另一个按钮的动作链接
        public ArrayList<OrderInfo> items;
        public int recordCount;

        public Response_40064(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);

            if (r.isValid()) {
                int listNum = 0;
                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    tabButtonCaption = r.readString();
                    tabButtonAction = r.readString();
                    items = new ArrayList<OrderInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        OrderInfo tmp = getInstance().new OrderInfo();
                        r.beginStruct();
                        // Seven strings followed by one int per order, in this exact sequence.
                        tmp.orderNo = r.readString();
                        tmp.icon = r.readString();
                        tmp.action = r.readString();
                        tmp.caption = r.readString();
                        tmp.status = r.readString();
                        tmp.extra = r.readString();
                        tmp.desc = r.readString();
                        tmp.count = r.readInt();
                        r.endStruct();
                        items.add(i, tmp);
                    }

                    // Read after the order list, so its value does not depend on how many orders
                    // were parsed.
                    recordCount = r.readInt();
                    r.endStruct();
                }
            }
            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    /**
     * This response extends SuperByteNdData rather than BaseNdData, and it fills actionID,
     * applicationID and nextUpdateTimeSpan before the pop list.
     */
    public class Response_40034 extends SuperByteNdData {
        public Response_40034(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<PopInfo> popInfoList;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    actionID = r.readString();
                    applicationID = r.readString();
                    // The update time span is an int that comes between the two id strings and the
                    // list count.
                    nextUpdateTimeSpan = r.readInt();
                    int i = 0;
                    popInfoList = new ArrayList<PopInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        PopInfo tmp = getInstance().new PopInfo();
                        r.beginStruct();
                        // The book id is a long, while the chapter index at the end of each item
                        // is an int.
                        tmp.bookId = r.readLong();
                        tmp.name = r.readString();
                        tmp.content = r.readString();
                        tmp.image = r.readString();
                        tmp.action = r.readString();
                        tmp.chapterIndex = r.readInt();
                        r.endStruct();
                        popInfoList.add(i, tmp);
                    }
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40027 extends BaseNdData {
        public Response_40027(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<HotWord> hotWords;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    hotWords = new ArrayList<HotWord>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        HotWord tmp = getInstance().new HotWord();
                        r.beginStruct();
                        // Each hot word is its own struct holding a single string.
                        tmp.word = r.readString();
                        r.endStruct();
                        hotWords.add(i, tmp);
                    }
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class Response_40026 extends BaseNdData {
        public Response_40026(byte[] byData) {
            super(byData);
        }

        private static final long serialVersionUID = 1L;
        public ArrayList<ShelfBook> books;
        public String rewardAction;
        public String giftAction;
        public String commentAction;
        public int unReadNum;
        public ArrayList<AdInfo> ads;
        public boolean firstShare;
        public String shareLink;

        @Override
        protected void parseData(byte[] stringData) {
            ProtocolReader r = new ProtocolReader(stringData);
            do {
                if (!r.isValid()) {
                    break;
                }
                int listNum = 0;

                int struct = r.readInt();
                if (struct > 0) {
                    r.beginStruct();
                    int i = 0;
                    // The shelf books come first, then three action strings and the unread count,
                    // then the ads list, then the share flag and link.
                    books = new ArrayList<ShelfBook>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        ShelfBook tmp = getInstance().new ShelfBook();
                        r.beginStruct();
                        tmp.bookId = r.readLong();
                        tmp.title = r.readString();
                        tmp.author = r.readString();
                        tmp.cover = r.readString();
                        tmp.intro = r.readString();
                        tmp.category = r.readString();
                        tmp.href = r.readString();
                        tmp.count = r.readInt();
                        tmp.extra = r.readString();
                        r.endStruct();
                        books.add(i, tmp);
                    }
                    rewardAction = r.readString();
                    giftAction = r.readString();
                    commentAction = r.readString();
                    // The unread count is an int placed between the action strings and the ads
                    // count.
                    unReadNum = r.readInt();
                    ads = new ArrayList<AdInfo>();
                    listNum = r.readInt();
                    for (i = 0; i < listNum; i++) {
                        AdInfo tmp = getInstance().new AdInfo();
                        r.beginStruct();
                        tmp.title = r.readString();
                        tmp.cover = r.readString();
                        tmp.link = r.readString();
                        // Type and index are two ints read after the three ad strings.
                        tmp.type = r.readInt();
                        tmp.index = r.readInt();
                        r.endStruct();
                        ads.add(i, tmp);
                    }
                    // Only a byte equal to 1 marks the first share. Any other value is false.
                    firstShare = r.readByte() == 1;
                    shareLink = r.readString();
                    r.endStruct();
                }
            } while (false);

            resultState = r.getResultState();
            errMsg = r.getErrorMsg();
        }
    }

    public class OrderInfo {
        public String orderNo; // 订单编号
        public String icon;         // 图标
        public String action;       // 动作链接
        public String caption;      // 订单名称
        public String status;       // 订单状态
        public String extra;        // 扩展内容
        public String desc;         // 订单描述
        public int count;
    }

    public class TaskInfo {
        public String title;        // 标题
        public String desc;         // 描述
        public String action;       // 动作链接
        public String caption;          // 按钮文字
        public String reward;       // 领取报酬描述
        public String extra;        // 扩展内容
        public int progress;        // 进度
    }

    public class CommentGroup {
        public String id;
        public String title;
        public String cover;
        public String author;
        public String desc;
        public String tag;
        public String extra;
        /**
         * Unlike the other item types, this group holds a nested list.
         */
        public ArrayList<CommentItem2> items;
        public String footer;  //查看更多
    }

}
