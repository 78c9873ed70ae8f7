/*
 * Serves CHM index entries in one of two ways: from a catalog loaded whole at construction or,
 * when the catalog gives no entry list, by reading entries on demand from per-entry offsets. In
 * the on-demand mode, getChmIndex keeps a window of consecutive entries starting at windowStart.
 * On a miss it reloads that window around the requested position, extends it backwards or slides
 * it forwards, with preloadCount entries of slack. A key built from the first entries' names is
 * passed to every read and set on loaded entries.
 */
package com.tormelin.bookread.chm.adapter;

import android.view.View;

import com.tormelin.bookread.chm.reader.CacheStore;
import com.tormelin.changdulib.io.ChmFile;
import com.tormelin.changdulib.parser.chm.CHMIndex;

import java.io.IOException;
import java.util.ArrayList;

public class ChmLazyAdapter extends ChmIndexAdapter {
    private int[] offsets;
    private ArrayList<CHMIndex> allIndexes;
    /**
     * Shared by all instances. It must be set before an adapter is constructed, because that is
     * when the adapter's window size is fixed.
     */
    public static int preloadCount;
    /**
     * Evaluated when the adapter is constructed, from the preloadCount set at that time.
     * Assigning preloadCount later does not change it for this adapter.
     */
    private final int windowSize = preloadCount * 2 + 1;
    private int windowStart;
    private ArrayList<CHMIndex> window;
    private ChmFile chmFile;
    private String cacheKey;

    public ChmLazyAdapter(String file, CacheStore cacheStore)
            throws IOException {
        chmFile = new ChmFile(file);
        // One offset per entry. In on-demand mode, its length is the row count, and offsets[i] is
        // where reading of entry i begins.
        offsets = CHMIndex.readOffsets(file);
        allIndexes = CHMIndex.loadCatalog(file)
                .getIndexes();
        if (cacheStore != null)
            initCache(cacheStore);
    }

    private void initCache(CacheStore cacheStore)
            throws IOException {
        // In on-demand mode, the first 20 entries are read from offsets[0] to build the key, so
        // offsets must not be empty.
        ArrayList<CHMIndex> indexes = (allIndexes == null) ? CHMIndex.readIndexes(chmFile, offsets[0], 20, null, 0) : allIndexes;
        StringBuilder keyBuilder = new StringBuilder();
        for (int i = 0, m = Math.min(20, indexes.size()); i < m; i++)
            keyBuilder.append(indexes.get(i)
                    .getName());
        // The key comes from up to the first 20 names, concatenated and encoded as ISO-8859-1
        // bytes, so the same leading names always give the same key.
        cacheKey = cacheStore.makeKey(keyBuilder.toString()
                .getBytes("ISO-8859-1"));
        if (allIndexes != null) {
            for (CHMIndex index : allIndexes)
                index.setCacheKey(cacheKey);
        } else {
            window = indexes;
            windowStart = 0;
            for (CHMIndex index : indexes)
                index.setCacheKey(cacheKey);
        }
    }

    @Override
    public int getCount() {
        return (allIndexes == null) ? offsets.length : allIndexes.size();
    }

    @Override
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetInvalidated();
    }

    public String getTagString(int position, View convertView) {
        return (String) convertView.getTag();
    }

    @Override
    public CHMIndex getChmIndex(int position) {
        if (allIndexes != null)
            return allIndexes.get(position);
        // Position 0 is never served from the window, so it always falls through to the branches
        // below.
        if (window != null && position >= windowStart && position != 0 && position < windowStart + window.size())
            return window.get(position - windowStart);
        try {
            // With preloadCount 0, the window holds one entry read at offsets[position]. It is
            // re-read unless it already starts at this nonzero position.
            if (preloadCount == 0) {
                if (!(windowStart == position && position != 0) || window == null)
                    window = CHMIndex.readIndexes(chmFile, offsets[position], windowSize, cacheKey, position);
                return window.get(0);
            } else if (window == null || windowStart > position + preloadCount
                    || windowStart + windowSize + preloadCount < position) {
                windowStart = Math.max(position - preloadCount, 0);
                window = CHMIndex.readIndexes(chmFile, offsets[windowStart],
                        Math.min(offsets.length - windowStart, windowSize), cacheKey, windowStart);
                return window.get(position - windowStart);
            } else if (windowStart > position) {
                int newWindowStart = Math.max(0, position - preloadCount);
                int offset = windowStart - newWindowStart;
                ArrayList<CHMIndex> newWindow = CHMIndex.readIndexes(chmFile, offsets[newWindowStart],
                        offset, cacheKey, newWindowStart);
                for (int i = 0, count = Math.min(preloadCount - offset, window.size()); i < count; i++)
                    newWindow.add(window.get(i));
                window = newWindow;
                windowStart = newWindowStart;
                return window.get(position - windowStart);
            } else if (windowStart < position) {
                int newWindowStart = windowStart + window.size();
                int count = Math.min(offsets.length, position + preloadCount + 1) - newWindowStart;
                ArrayList<CHMIndex> nextIndexes = CHMIndex.readIndexes(chmFile, offsets[newWindowStart],
                        count, cacheKey, newWindowStart);
                ArrayList<CHMIndex> newWindow = new ArrayList<>();
                int startOffset = Math.min(window.size(), windowSize - count);
                int startIndex = window.size() - startOffset;
                for (int i = 0; i < startOffset; i++)
                    newWindow.add(window.get(startIndex + i));
                newWindow.addAll(nextIndexes);
                windowStart = newWindowStart - startOffset;
                window = newWindow;
                return window.get(position - windowStart);
            }
        } catch (IOException e) {
            // unreadable index: fall through and report no item
        }
        return null;
    }
}
