/*
 * Holds one reading bookmark as plain fields and presents it to shelf code through ShelfItem,
 * whose overrides here return fixed values (0, false or null) and drop any cover. Several accessor
 * names share one field. filePath is also the absolute path. summary is written by setContent and
 * setTitle, percent by setReadPercent, and timestamp by setCreateTime, setTime and setTimestamp.
 * url is read back by getPrimevalUrl. A write through any alias is seen by every getter of that
 * field, so the last call wins. chapterIndex starts at -1 and state at 1; every other number
 * starts at 0.
 */
package com.tormelin.favorite.model;

import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.shelf.model.ShelfItem;

public class Bookmark implements ShelfItem {
    private String key;

    private String filePath = "";

    private int percent = 0;

    private long timestamp = 0;

    private String summary = "";

    private int totalMarks = 0;


    /**
     * Starts at 1, while the other int fields start at 0 or -1, so a new Bookmark is not in state
     * 0 until setState runs.
     */
    private int state = 1;

    private int flag = 0;

    private long lastReadTime = 0;

    private int chapterNum = 0;

    private String chapterName = "";
    //索引值
    private int chapterIndex = -1;

    private String bookId;

    private int sourceType;

    private int sourceFlag;

    private String displayName;

    private String authorName;

    private String extraInfo;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    /** The time that the lists show: the bookmark's create time. */
    public long getTimeText() {
        return timestamp;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(int sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    /**
     * Returns 0, so a Bookmark never shares a type id with FavoriteBookItem or HistoryItem, which
     * return 10001.
     */
    @Override
    public int getTypeId() {
        return 0;
    }

    /**
     * Discards the drawable; getCover below returns null whatever is passed here.
     */
    @Override
    public void setCover(Drawable drawable) {

    }

    @Override
    public Drawable getCover() {
        return null;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public boolean isBook() {
        return false;
    }

    @Override
    public String getCoverPath() {
        return null;
    }

    /**
     * Always null, even after setTitle, because setTitle stores into summary; that text is read
     * through getSummary.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public int getSortType() {
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * These position and link fields have no initializers, so they read 0, or null for url, until
     * their setters run.
     */
    private long location;
    private int sectOffset;
    private int actualOffset;
    private int offset;
    private int type;
    private int kind;
    private String url;

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    public int getSectOffset() {
        return sectOffset;
    }

    public void setSectOffset(int sectOffset) {
        this.sectOffset = sectOffset;
    }

    public int getActualOffset() {
        return actualOffset;
    }

    public void setActualOffset(int actualOffset) {
        this.actualOffset = actualOffset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Reads filePath, so it returns the same value as getFilePath, which is "" on a new object.
     */
    public String getAbsolutePath() {
        return filePath;
    }

    public void setAbsolutePath(String value) {
        this.filePath = value;
    }

    /**
     * setContent and setTitle both overwrite summary; whichever runs last decides what getSummary
     * returns.
     */
    public void setContent(String value) {
        this.summary = value;
    }

    public void setTitle(String value) {
        this.summary = value;
    }

    /**
     * Writes percent, which the list adapter shows as, for example, [42%].
     */
    public void setReadPercent(int value) {
        this.percent = value;
    }

    /**
     * Writes timestamp, the field getTimeText and getTime also return.
     */
    public void setCreateTime(long value) {
        this.timestamp = value;
    }

    public long getTime() {
        return timestamp;
    }

    public void setTime(long value) {
        this.timestamp = value;
    }

    /**
     * Returns url, the same value as getUrl.
     */
    public String getPrimevalUrl() {
        return url;
    }
}
