/*
 * One outline entry: title, target page and depth are fixed at construction. The index, child
 * flag, expansion and parent link are set later, when the outline is built or trimmed.
 */
package com.tormelin.bookread.pdf;

import android.text.TextUtils;

import java.util.Locale;

public class OutlineItem {
    public final String title;
    public final int pageIndex;
    public final int level;

    public int outlineIndex;

    public boolean hasSubItem;
    public boolean isExpanded;
    public OutlineItem parentItem;

    OutlineItem(int $level, String $title, int $pageIndex) {
        level = $level;
        // Null or empty titles become an empty string; any other title is trimmed.
        title = TextUtils.isEmpty($title) ? "" : $title.trim();
        pageIndex = $pageIndex;
    }

    @Override
    public String toString() {
        // Prints one dash plus one per level, so level 2 gives three dashes. An item with children
        // shows V when expanded and > when collapsed.
        StringBuilder builder = new StringBuilder("-");
        for (int i = 0; i < level; i++) {
            builder.append("-");
        }

        return String.format(Locale.getDefault(),
                "[%1$03d]-[%2$03d]-[%3$s]-[%4$s]%5$s[%6$s]",
                outlineIndex, pageIndex,
                hasSubItem ? (isExpanded ? "V" : ">") : " ", hasSubItem ? "Y" : "N",
                builder.toString(), title);
    }
}
