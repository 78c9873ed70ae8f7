/*
 * Holds one note: its text, the book it belongs to, a page index, a highlight colour, the offsets
 * of the highlighted range, and create and update times. Several getters are second names for the
 * same field.
 */
package com.tormelin.favorite.model;

public class FavoriteNote {

    private int noteId;
    private long createTime;
    private long updateTime;
    private int pageIndex;
    private String content;
    private String bookId;
    /** The highlight colour, an index into HighlightStore.getColors(). */
    private int color;
    /** The highlighted text runs from startOffset to endOffset in the book file. */
    private long startOffset;
    /**
     * The setters enforce no order between startOffset and endOffset.
     */
    private long endOffset;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(final long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(final long updateTime) {
        this.updateTime = updateTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }
    /**
     * getId returns noteId, the same as getNoteId.
     */
    public int getId() {
        return noteId;
    }

    /**
     * Reads content, the field behind getContent and setContent.
     */
    public String getNoteContent() {
        return content;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getColor() {
        return color;
    }

    /**
     * Same value as getColor.
     */
    public int getColorIndex() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /**
     * getStart and getEnd return the same fields as getStartOffset and getEndOffset.
     */
    public long getStart() {
        return startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public long getEnd() {
        return endOffset;
    }
}
