/*
 * Starts the two home ad requests, each answered by a listener that is given this loader.
 * loadAdConfig asks for protocol 32019 and hands the reply to AdPullHandler with the given
 * activity. insertBookShelfAds puts empty placeholders into the shelf list at once, so the list
 * holds them before any reply. It then asks for protocol 32018, whose BookShelfAdHandler strips
 * them and adds them back filled with ads.
 */
package com.tormelin.home;

import android.app.Activity;
import android.os.Looper;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelf.BookShelfRecyclerViewAdapter;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;

/**
 * 负责首页广告加载的控制
 * 控制启动广告的请求逻辑
 * 控制书架信息流广告的请求逻辑
 */
public class HomeAdLoader {
    /**
     * Set on the first call and never cleared in this class, so each loader sends at most one
     * 32019 request.
     */
    private boolean loading = false;

    /**
     * synchronized makes the check and the set of loading one step, so two threads cannot both get
     * past it.
     */
    synchronized public void loadAdConfig(final Activity activity) {
        if (loading) {
            return;
        }
        loading = true;

        NetWriter w = new NetWriter();
        String url = w.url(32019);
        new DataPullover(Looper.getMainLooper()).pullData(
                DataPullover.Protocol.ACT,
                32019,
                url,
                ProtocolData.Response_32019.class,
                null,
                null,
                new AdPullHandler(this, activity), true);
        return;
    }

    /**
     * 在书架列表中插入广告占位并请求书架广告
     */
    public void insertBookShelfAds(final BookShelfRecyclerViewAdapter adapter, final ArrayList<BookShelfItem> list, final int colNum) {
        int size = list.size();
        // 每两行插入一个广告占位，不足两行时放在末尾
        if (size < (colNum * 2)) {
            BookShelfItem item = new BookShelfItem("");
            item.shelfType = 1;
            item.adList = new ArrayList<>();
            list.add(item);
        } else {
            // With 3 columns and 13 books, count is 13 / 6 = 2 and the placeholders go to 6 and
            // 13; the (i - 1) covers the ones already inserted.
            int count = list.size() / (colNum * 2);
            for (int i = 1; i <= count; i++) {
                BookShelfItem item = new BookShelfItem("");
                item.shelfType = 1;
                item.adList = new ArrayList<>();
                list.add(i * colNum * 2 + (i - 1), item);
            }
        }
        //请求广告
        NetWriter netWriter = new NetWriter();
        final String conPath = netWriter.url(32018);
        new DataPullover(Looper.getMainLooper()).pullData(
                DataPullover.Protocol.ACT,
                32018,
                conPath,
                ProtocolData.Response_32018.class,
                null,
                null,
                new BookShelfAdHandler(this, list, colNum, adapter), true);
    }
}
