/*
 * Supplies CHM index rows straight from the list handed to the constructor, which is held by
 * reference; its size is the row count.
 */
package com.tormelin.bookread.chm.adapter;

import com.tormelin.changdulib.parser.chm.CHMIndex;

import java.util.List;

public class ChmListAdapter extends ChmIndexAdapter {
    private List<CHMIndex> indexes;

    public ChmListAdapter(List<CHMIndex> indexes) {
        this.indexes = indexes;
    }
    
    @Override
    public int getCount() {
        return indexes.size();
    }

    @Override
    public CHMIndex getChmIndex(int location) {
        return indexes.get(location);
    }

}
