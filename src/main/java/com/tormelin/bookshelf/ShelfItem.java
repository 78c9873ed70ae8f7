/*
 * Plain record of one shelf entry's file, folder, image URLs and metadata.
 */
package com.tormelin.bookshelf;

public class ShelfItem {
    
    public String fileName;
    
    public String folder;
    
    public String coverUrl;
    
    public String iconUrl;
    
    public int type;

    public static final String SOURCE_LIB = "lib";

    public long lastReadTime = 0;
    
    public String extra = "";

    public int sortIndex = 0;
    
    /**
     * Defaults to SOURCE_LIB, "lib"; lastReadTime, sortIndex and count start at 0, and extra and
     * description start empty.
     */
    public String source = ShelfItem.SOURCE_LIB;

    public int count = 0;
    
    public BookShelfItemHelper.ItemFlag flag = BookShelfItemHelper.ItemFlag.NONE;
    
    public String description = "";
}
