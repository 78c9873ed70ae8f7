/*
 * Receives the 32018 reply and fills the bookshelf list with ad placeholders: items whose
 * shelfType is 1 and which carry a copy of the ad list. It works on the same list and adapter that
 * HomeAdLoader.insertBookShelfAds passed in. Old placeholders are removed first, so the ones that
 * method made, or an earlier reply made, are replaced rather than doubled, and the adapter is told
 * once at the end. Nothing changes unless the state is 10000, the ad list is non-empty and the row
 * interval is positive.
 */
package com.tormelin.home;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelf.BookShelfRecyclerViewAdapter;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Advertise;

import java.util.ArrayList;

class BookShelfAdHandler implements DataPullListener {
    final HomeAdLoader owner;
    /**
     * Raw list whose elements are all cast to BookShelfItem; any other element type throws
     * ClassCastException.
     */
    final ArrayList shelfList;
    final int itemsPerRow;
    final BookShelfRecyclerViewAdapter adapter;

    BookShelfAdHandler(HomeAdLoader owner, ArrayList shelfList, int itemsPerRow, BookShelfRecyclerViewAdapter adapter) {
        super();
        this.owner = owner;
        this.shelfList = shelfList;
        this.itemsPerRow = itemsPerRow;
        this.adapter = adapter;
    }

    @Override
    public void onPulled(int protocolType, Object data,
                         DataPullover.PullResult result) {
        handleBookShelfAdResponse(protocolType, (ProtocolData.Response_32018) data, result);
    }

    public void handleBookShelfAdResponse(int protocolType, ProtocolData.Response_32018 data,
                                          DataPullover.PullResult result) {
        // Requiring intervalRowNum > 0 also keeps the division below from dividing by zero.
        if (data.resultState == 10000 && data.adList.size() > 0
                && data.intervalRowNum > 0) {
            // 先移除之前插入的广告占位
            for (int i = shelfList.size() - 1; i >= 0; i--) {
                BookShelfItem item = (BookShelfItem) shelfList.get(i);
                if(item.shelfType == 1) {
                    shelfList.remove(i);
                }
            }
            // A list shorter than one block of intervalRowNum rows gets a single placeholder at
            // the end, e.g. 5 books with 2 rows of 3.
            if (shelfList.size() < (data.intervalRowNum * itemsPerRow)) {
                BookShelfItem item = new BookShelfItem("");
                item.shelfType = 1;
                item.adList = new ArrayList<Advertise>(data.adList);
                shelfList.add(item);
            } else {
                // With 2 rows of 3 per block and 14 books, count is 14 / 6 = 2.
                int count = shelfList.size() / (data.intervalRowNum * itemsPerRow);
                for (int i = 1; i <= count; i++) {
                    BookShelfItem item = new BookShelfItem("");
                    item.shelfType = 1;
                    // The copy is taken before rotating, so with ads [a, b, c] the first
                    // placeholder gets [a, b, c] and the second [b, c, a]. The reply's own list is
                    // left rotated.
                    item.adList = new ArrayList<Advertise>(data.adList);
                    //广告列表取第一个放到最后一个
                    Advertise advertise = data.adList.remove(0);
                    data.adList.add(advertise);

                    // Each earlier placeholder shifts later books by one, hence the (i - 1): for
                    // blocks of 6, placeholders land at 6 and 13, each after 6 books.
                    shelfList.add(i * data.intervalRowNum * itemsPerRow + (i - 1), item);
                }
            }

            // With a null adapter the list is still updated; only the refresh is skipped.
            if (adapter != null) {

                adapter.notifyDataSetChanged();
            }
        }
        return;
    }

    @Override
    public void onError(int type, int id, DataPullover.PullResult s) {

    }
}
