/*
 * Manages the placeholder items at the end of the bookshelf and the add button. appendMarkers puts
 * an add marker at the end of a non-empty list when folders are shown, or a game marker when the
 * current folder is the configured game path. removeMarkers strips both again, and the isMarkerAt,
 * isLastAddItem and isLastGameItem checks recognise them by absolutePath. loadItems drops items
 * with shelfType 1 before handing the list to HomeAdLoader for ad insertion. Clicks on the add
 * button end in onAddBookClick, which logs the click and opens BookShelfMenuView.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.StatisticsHelper;
import com.tormelin.common.UrlUtil;
import com.tormelin.home.HomeAdLoader;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;

import java.util.ArrayList;

public class BookShelfAddHelper {
    // paths of the placeholder items appended to the end of the shelf
    public static final String lastAddBookKey = "last_add_book!@#";
    public static final String lastGameBookKey = "last_game_book!@#";
    HomeAdLoader shelfHelper = new HomeAdLoader();
    private BookShelfActivity activity;

    public BookShelfAddHelper(BookShelfActivity activity) {
        this.activity = activity;
        init();
    }

    private void init() {
    }

    public void loadItems(BookShelfRecyclerViewAdapter adapter, ArrayList<BookShelfItemHelper.BookShelfItem> items, int folderId) {
        // The caller's list is changed in place; a null list skips both the removal and the ad
        // insertion.
        if (items != null) {
            removeClassItems(items);
            this.shelfHelper.insertBookShelfAds(adapter, items, folderId);
        }
    }

    public void removeClassItems(ArrayList<BookShelfItemHelper.BookShelfItem> originalList) {
        if (originalList != null) {
            // Iterating backwards means removing index i does not shift the indices still to be
            // checked; removing index 3 of 5 leaves 0 to 2 untouched.
            for (int i = originalList.size() - 1; i >= 0; i--) {
                if (originalList.get(i).shelfType == 1) {
                    originalList.remove(i);
                }
            }
        }
    }

    public void appendAddMarker(ArrayList<BookShelfItemHelper.BookShelfItem> toLoadList, boolean showClass, boolean searchMode) {
        appendMarkers(toLoadList, showClass, searchMode, null);
    }

    public void appendMarkers(ArrayList<BookShelfItemHelper.BookShelfItem> toLoadList, boolean showClass, boolean searchMode, String currentFolderPath) {
        // In search mode no marker is added at all.
        if (!searchMode) {
            // The game branch is taken only when currentFolderPath is non-empty, equals
            // AppConfig2.shelfGamePath and the list is non-empty; appendAddMarker passes null, so
            // it always lands in the add-marker branch.
            if (TextUtils.isEmpty(currentFolderPath) || toLoadList == null || toLoadList.size() <= 0 || !TextUtils.equals(currentFolderPath, AppConfig2.shelfGamePath)) {
                if (showClass && toLoadList != null && toLoadList.size() > 0) {
                    BookShelfItemHelper.BookShelfItem loadListItem = toLoadList.get(toLoadList.size() - 1);
                    // Checking the last item keeps repeated calls from appending a second add
                    // marker; the key's flag and book id are cleared before the new placeholder
                    // goes in.
                    if (!lastAddBookKey.equals(loadListItem.absolutePath)) {
                        BookShelfItemHelper.resetItemFlag(lastAddBookKey);
                        BookShelfItemHelper.removeBookId(lastAddBookKey);
                        toLoadList.add(new BookShelfItemHelper.BookShelfItem(lastAddBookKey));
                    }
                }
                return;
            }
            toLoadList.add(new BookShelfItemHelper.BookShelfItem(lastGameBookKey));
        }
    }

    public void removeMarkers(ArrayList<BookShelfItemHelper.BookShelfItem> toLoadList, boolean showClass, boolean searchMode) {
        try {
            // Markers are removed only when folders are shown and search mode is off; any
            // exception is printed and may leave the list partly cleaned.
            if (showClass && !searchMode && toLoadList != null && toLoadList.size() > 0) {
                for (int i = toLoadList.size() - 1; i >= 0; i--) {
                    // The add marker is matched ignoring case, the game marker exactly.
                    if (toLoadList.get(i).absolutePath.equalsIgnoreCase(lastAddBookKey) || lastGameBookKey.equals(toLoadList.get(i).absolutePath)) {
                        toLoadList.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isMarkerAt(ArrayList<BookShelfItemHelper.BookShelfItem> toLoadList, int pos) {
        // pos must be a valid index into the list; a null list yields false.
        return toLoadList != null && (isLastAddItem(toLoadList.get(pos)) || isLastGameItem(toLoadList.get(pos)));
    }

    public static boolean isLastAddItem(BookShelfItemHelper.BookShelfItem item) {
        if (lastAddBookKey.equals(item.absolutePath)) {
            return true;
        }
        return false;
    }

    public static boolean isLastGameItem(BookShelfItemHelper.BookShelfItem item) {
        if (lastGameBookKey.equals(item.absolutePath)) {
            return true;
        }
        return false;
    }

    public void setupAddButton(ImageView addbookBtn) {
        // The drawable is cast to LayerDrawable on the next line, and its red_layer alpha is set
        // to 255 or 0 from Utils.shouldShowRedDot(), showing or hiding the dot.
        addbookBtn.setImageResource(R.drawable.shelf_add_book);
        ((LayerDrawable) addbookBtn.getDrawable()).findDrawableByLayerId(R.id.red_layer).setAlpha(Utils.shouldShowRedDot() ? 255 : 0);
        addbookBtn.requestLayout();
        addbookBtn.setOnClickListener(new AddButtonClickListener(this));
        addbookBtn.setOnLongClickListener(new AddButtonLongClickListener(this));
    }

    public void onAddBookClick() {
        StatisticsHelper.logEvent(this.activity, "10030", "书架_书本_末本添加书籍(加号)");
        // Any open popup menu is dismissed before the bottom add menu is shown.
        this.activity.dismissPopupMenu();
        showAddDialog();
    }

    public void onGameClick() {
        StatisticsHelper.logEvent(this.activity, "10046", "书架_游戏_更多游戏");
        // Opens the more-games address, built by UrlUtil from AppConfig2.moreGamesUrl, in
        // ShowInfoBrowserActivity under the code_visit_url extra.
        Intent intent = new Intent(this.activity, ShowInfoBrowserActivity.class);
        intent.putExtra("code_visit_url", UrlUtil.buildUrl(AppConfig2.moreGamesUrl));
        this.activity.startActivity(intent);
    }

    private void showAddDialog() {
        new BookShelfMenuView(this.activity).showAtBottom();
    }
}
