/*
 * Holds the state of the recommendation screen: the current book id, the last server response and
 * the books, actions and ads taken from it, a loading flag, and share data. setResponse turns each
 * server book entry into a RecommendBook and copies the three action strings and the ad list.
 * getShareParams builds the share text lazily, filling missing book details from the local shelf
 * database.
 */
package com.tormelin.mvp.endrecommend;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.bookread.text.RecommendBook;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil;

import java.util.ArrayList;

public class RecommendModelImpl implements EndRecommendContract.RecommendModel {
    ArrayList<ProtocolData.Response_40026_AdInfo> ads;
    private ArrayList<RecommendBook> books = null;
    private String bookId;
    private String shareUrl;
    private String imageUrl = null;
    private String shareText;
    /**
     * Starts non-null from a string resource; a shelf record can replace it with that record's
     * file name.
     */
    private String shareTitle = ResourceUtil.getString(R.string.share);
    private String introduce = null;
    private String commentAction = null;
    private String rewardAction = null;
    private String giftAction = null;
    private boolean loading;
    private ProtocolData.Response_40026 response;

    @Override
    public boolean isBooksEmpty() {
        // Null and empty both count as empty, e.g. before any response or after a response with no
        // book list.
        return books == null || books.isEmpty();
    }

    public RecommendModelImpl() {
    }

    @Override
    public String getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public ProtocolData.Response_40026 getResponse() {
        return response;
    }

    @Override
    public void setResponse(ProtocolData.Response_40026 response) {
        this.response = response;

        ArrayList<RecommendBook> books = null;

        // A null response is stored but leaves the previous books, actions and ads in place.
        if (response != null) {
            if (response.books != null) {
                books = new ArrayList<RecommendBook>();

                for (ProtocolData.Response_40026_BookInfo book : response.books) {
                    String bookId = "" + book.bookId;
                    String bookName = (book.bookName);
                    String type = (book.restypecaption);
                    String coverUrl = (book.imgUrl);
                    String href = (book.readOnlineHref);
                    String authorName = (book.authorName);
                    String description = (book.introduce);
                    int sameAuthor = book.sameAuthor;
                    String extMsg = book.extMsg;

                    RecommendBook recommendBook = new RecommendBook(authorName, bookName, bookId, type,
                            coverUrl, href, description, sameAuthor, extMsg);

                    books.add(recommendBook);
                }
            }

            // When the response has no book list this sets books to null, so isBooksEmpty then
            // reports true.
            setBooks(books);

            commentAction = (response.commentAction);
            rewardAction = (response.rewardAction);
            giftAction = (response.giftAction);

            setAds(response.ads);
        }

    }


    @Override
    public ArrayList<RecommendBook> getBooks() {
        return books;
    }

    @Override
    public void setBooks(ArrayList<RecommendBook> books) {
        this.books = books;
    }

    @Override
    public String getUnreadCount() {
        // Without a response the count is an empty string rather than "0".
        return response != null ? ("" + response.unReadNum) : "";
    }

    @Override
    public ArrayList<ProtocolData.Response_40026_AdInfo> getAds() {
        return ads;
    }

    @Override
    public void setAds(ArrayList<ProtocolData.Response_40026_AdInfo> ads) {
        this.ads = ads;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public boolean hasIncompleteActions() {
        // True while any of the three actions is null, which includes the state before any
        // response arrives.
        return (commentAction == null || giftAction == null || rewardAction == null);
    }

    @Override
    public String[] getShareParams() {
        // The whole block runs again on every call until introduce, imageUrl and shareTitle are
        // all non-null; after that the values stored by the last run are returned unchanged.
        if (introduce == null || imageUrl == null || shareTitle == null) {
            // Falls back to the shelf's record of this id; if none is found, the fields
            // keep their current values.
            BookShelfItemHelper.BookShelfItem book = DbManager.getBookCacheDb().findFirstByBookId(bookId);
            if (book != null) {
                introduce = book.introduction;
                imageUrl = book.imgUrl;
                shareTitle = book.fileName;
            }

            // The share URL is the configured base URL plus a parameter string formatted with the
            // app channel and the book id.
            final String universalShareParameter = String.format(ApplicationInit.appContext.getString(R.string.share_url_parameter), ApplicationInit.channel, bookId);
            shareUrl = AppConfig2.shareBaseUrl + universalShareParameter;

            String changduShare = ApplicationInit.appContext.getResources().getString(R.string.changdu_share);
            String appName = ApplicationInit.appContext.getResources().getString(R.string.app_name);
            int shareContentLimit = 130;// 分享文字长度上限
            int at_appNameLength = changduShare.length() + appName.length();
            // The limit leaves room for the prefix and app name: e.g. if they total 10 characters,
            // a 150-character introduction is cut to 120 and "···@" goes before the app name.
            if (introduce != null && introduce.length() > shareContentLimit - at_appNameLength) {
                // The shortened text is stored back into introduce, so later calls reuse it.
                introduce = introduce.substring(0, shareContentLimit - at_appNameLength);
                shareText = changduShare + introduce + "···@" + appName;
            } else {
                shareText = changduShare + (introduce != null ? introduce : "") + "。@" + appName;
            }
        }

        // The order is image URL, text, title, link; callers read the array by these indexes.
        return new String[]{imageUrl, shareText, shareTitle, shareUrl};
    }
}
