/*
 * Loads the next page of a paged list per tab, tracking each tab's running pull in pendingRequests
 * under the tab index. loadWithAction parses the action and hands it to NdActionExecutor with a
 * ReadByte or ReadComment listener. The executor calls back into requestPage, which starts the
 * pull with a PageMoreListener and records its Future. PageMoreListener removes the key when the
 * pull ends, and cancelAll cancels and clears all entries.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 列表类页面翻页。
 */
public class PagePullLoader
{
    /**
     * Entries are added in requestPage and removed by PageMoreListener or cancelAll; a new put for
     * the same tab replaces the earlier Future.
     */
    HashMap<String, Future<?>> pendingRequests = new HashMap<String, Future<?>>();
    
    public static PagePullLoader newInstance()
    {
        return new PagePullLoader();
    }
    
    private PagePullLoader()
    {
    }

    private String tabKey(int tabIndex)
    {
        return String.valueOf(tabIndex);
    }
    
    /**
     * 翻页加载回调
     */
    public interface PageLoadListener {
        public void onLoadSucceeded(StylePagination p, ProtocolData.PortalForm form);

        public void onLoadFailed(StylePagination p);
    }

    public synchronized void load(final DataPullover pullover, final StylePagination pagination, final PageLoadListener loadListener) {
        loadWithAction(pullover,pagination,loadListener,null);
    }
    
    /**
     * 指定action翻页，action为空时使用分页的列表按钮action
     */
    public synchronized void loadWithAction(final DataPullover pullover, final StylePagination pagination, final PageLoadListener loadListener,String action)
    {
        final String key = tabKey(pagination.tabIndex);
        
        boolean loading = false;
        
        // 其它线程正在进行翻页
        if (pendingRequests != null && pendingRequests.containsKey(key))
        {
            Future<?> future = pendingRequests.get(key);
            // Any cancelled Future satisfies this test, so it still counts as loading; a key with
            // a null Future, or a finished and uncancelled one, lets a new load start.
            if (future != null && (future.isCancelled() || !future.isDone()))
            {
                // 正在加载
                loading = true;
            }
        }
        
        if (!loading)
        {
        	// A null or empty action falls back to the pagination's list button action.
        	if(TextUtils.isEmpty(action))
        		action = pagination.listButtonAction;
        	
            // Asks for the page after the current one, e.g. pageIndex 2 and pageSize 20 pass 3 and
            // 20.
            final ContentValues values = StyleHelper
                    .createPageParams(pagination.pageIndex+1, pagination.pageSize);

            final NdAction.ActionParams actionParams = NdAction.ActionParams.parse(action);
            // Only readbyte and readcomment actions are handled; any other action, or one that
            // fails to parse, starts nothing and calls no listener.
            if (actionParams != null
                    && "readbyte".equals(actionParams.getAction()))
            {
                NdActionExecutor.executeReadByte(action,
                        new ReadByteActionListener(this, pullover, values,
                                pagination, loadListener, key));
            }
            else if (actionParams != null
                    && "readcomment".equals(actionParams
                            .getAction()))
            {
                NdActionExecutor
                        .executeReadComment(action,
                                new ReadCommentActionListener(this, pullover,
                                        values, pagination, loadListener, key));

            }
        }
    }

    /**
     * Reached through the action listeners once the executor supplies the request code and parsed
     * params; values were built when the load started.
     */
    final void requestPage(DataPullover pullover, ContentValues values, StylePagination pagination, PageLoadListener loadListener, String tabkey, int requestCode, NdAction.ActionParams actionParams) {
        String url;
        String path = null;
        File file;
        // 取缓存数据
        if (pullover != null) {
            // Pages after the first pass a null cache path, so only the first page uses the cache
            // file, and that file is deleted first if present.
            if (pagination != null ? pagination.pageIndex > 0 : false) {
                // 如果不是第一页，不使用缓存路径
                path = null;
            } else {
                path = pullover.getCachePath(DataPullover.Protocol.ACT, requestCode, null, actionParams.getCacheKey(),
                        ProtocolData.Response_8001.class);
            }
            
            if (!TextUtils.isEmpty(path))
            {
                file = new File(path);
                
                if(file != null && file.exists() && file.isFile())
                {
                    file.delete();
                }
            }
        }

        if (pullover != null) {
            url = StyleHelper.appendParams(actionParams.getUrl(), values);

            Future<?> future = pullover.pullNdData(DataPullover.Protocol.ACT, requestCode, url,
                    ProtocolData.Response_8001.class, null, path, new PageMoreListener(this, pagination, loadListener, tabkey), true);
            
            // Records the Future so that loadWithAction sees this tab as loading until the pull
            // finishes.
            if (pendingRequests != null)
            {
                pendingRequests.put(tabkey, future);
            }
        }
    }
    
    public void cancelAll()
    {
        if (pendingRequests != null && !pendingRequests.isEmpty())
        {
            for (Map.Entry<String, Future<?>> entry : pendingRequests.entrySet())
            {
                if (entry == null)
                {
                    continue;
                }
                
                Future<?> future = entry.getValue();
                if (future == null)
                {
                    continue;
                }
                
                // Futures already cancelled are skipped; every other one gets cancel(true), which
                // has no effect on a Future that has already completed.
                if (future.isCancelled() && future.isDone())
                {
                }
                else
                {
                    future.cancel(true);
                }
            }
            // Clearing after the loop lets every tab start a fresh load.
            pendingRequests.clear();
        }
    }
}
