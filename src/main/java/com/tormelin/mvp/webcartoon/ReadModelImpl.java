/*
 * Holds the reader's state: the launch values, the last chapter (118) and book detail (119)
 * responses, and the chapter id, which is also saved per book through CartoonBookUtils. Once a
 * chapter has loaded, getters prefer its response fields; before that, most of them return empty
 * strings.
 */
package com.tormelin.mvp.webcartoon;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookChapterRequest;
import com.tormelin.util.CartoonBookUtils;
import com.tormelin.zone.ndaction.NdAction;

public class ReadModelImpl implements CartoonWebContract.ReadModel {

    private String bookId;
    private String bookName = "";
    private String chapterAction;
    private ProtocolData.Response_118 chapter;
    private long loadTime;
    private ProtocolData.Response_119 bookDetail;
    private String chapterId;
    private String stat;

    @Override
    public void setBookId(String bookId) {

        // An equal id leaves the field unchanged; any other value, null included, is stored.
        if (this.bookId != null && this.bookId.equals(bookId)) {
            return;
        }
        this.bookId = bookId;

    }

    @Override
    public void storeChapterId(String id) {
        chapterId = id;
        // Saved under the current bookId, so setBookId must be called first.
        CartoonBookUtils.saveLastChapterId(bookId, id);
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public String getBookName() {
        // The chapter response's name replaces the launch name once a chapter loads.
        if (chapter != null) {
            return chapter.BookName;
        } else
            return bookName;
    }

    @Override
    public String getCoverUrl() {
        if (chapter != null){
            return chapter.CoverUrl;
        } else
            return "";
    }

    @Override
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public void setChapterAction(String action) {
        chapterAction = action;
    }

    @Override
    public String getChapterAction() {
        // If the action carries an ndaction_cartoon_chapter_id parameter, an
        // ndaction:cartoonreadonline(...) action is built from its chapter url parameter;
        // otherwise the stored action is returned as given.
        NdAction.ActionParams params = NdAction.ActionParams.parse(chapterAction);
        if (TextUtils.isEmpty(params.getParam("ndaction_cartoon_chapter_id"))){
            return chapterAction;
        }

        return "ndaction:cartoonreadonline(" + params.getParam("ndaction_cartoon_chapter_url") + ")";
    }

    @Override
    public String getAuthorName() {
        if (chapter != null) {
            return chapter.AuthorName;
        } else
            return "";
    }

    @Override
    public String getChapterName() {
        if (chapter != null) {
            return chapter.ChapterName;
        } else
            return "";
    }

    @Override
    public void setChapter(ProtocolData.Response_118 response) {
        // A null response clears the chapter but keeps the chapter id. loadTime is reset either
        // way, which restarts the presenter's one-second change lock.
        this.chapter = response;
        if (chapter != null) {
            CartoonBookUtils.saveLastChapterId(bookId, "" + chapter.ChapterId);
            chapterId = String.valueOf(chapter.ChapterId);
        }
        loadTime = System.currentTimeMillis();
    }

    @Override
    public String getChapterIndex() {
        if (chapter != null) {
            return chapter.ChapterIndex + "";
        } else
            return "";
    }

    @Override
    public long getLoadTime() {
        return loadTime;
    }

    @Override
    public void setBookDetail(ProtocolData.Response_119 response_119) {
        this.bookDetail = response_119;
    }

    @Override
    public String getCommentAction() {
        if (bookDetail != null) {
            return bookDetail.CommentNdaction;
        } else
            return "";
    }

    @Override
    public String getDetailAction() {
        if (bookDetail != null) {
            return bookDetail.BookDetailNdaction;
        } else
            return "";
    }

    @Override
    public String getStoredChapterId() {
        // When no id is held, falls back to the id last saved for this book.
        if (TextUtils.isEmpty(chapterId)) {
            return CartoonBookUtils.getLastChapterId(bookId);
        } else {
            return chapterId;
        }
    }

    @Override
    public boolean isChapterMissing() {
        // True until a non-null 118 response has been stored.
        return chapter == null;
    }

    @Override
    public void setStat(String stat) {
        this.stat = stat;
    }

    @Override
    public String getStat() {
        // An empty or null stat becomes BookChapterRequest.BOOK_TYPE_DEFAULT.
        if (TextUtils.isEmpty(stat)) {
            return BookChapterRequest.BOOK_TYPE_DEFAULT;
        } else {
            return stat;
        }
    }
}
