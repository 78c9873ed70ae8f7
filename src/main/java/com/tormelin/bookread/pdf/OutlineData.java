/*
 * Holds the current document's flattened outline in a process-wide singleton and answers tree
 * questions over that flat array. toTrim rebuilds parent links, outline indexes and child flags
 * from each item's level and position, assuming each parent comes before its children. The list
 * and lookup methods then walk the array in order using those links. getOutlineItem and
 * getOutlineindex map a page to the nearest entry at or before it, so they rely on items being
 * sorted by page. clear drops the singleton; get creates an empty one whose items stay null until
 * set.
 */
package com.tormelin.bookread.pdf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;

public class OutlineData {
    /**
     * Flat outline in document order, each item followed by its descendants.
     */
    public OutlineItem[] items;
    public int position;

    private static OutlineData singleton;

    public static void clear() {
        singleton = null;
    }

    public static OutlineData get() {
        if (singleton == null) {
            singleton = new OutlineData();
        }
        return singleton;
    }

    public static void toTrim() {
        toTrim(get().items);
    }

    public static void toTrim(ArrayList<OutlineItem> outlineItems) {
        if (outlineItems != null && !outlineItems.isEmpty()) {
            toTrim(outlineItems.toArray(new OutlineItem[outlineItems.size()]));
        }
    }

    public static void toTrim(OutlineItem[] outlineItems) {
        debug(outlineItems);

        if (outlineItems != null && outlineItems.length > 0) {
            // The stack holds open ancestors; its top is the last item that could still receive
            // children.
            Stack<OutlineItem> ancestors = new Stack<OutlineItem>();

            OutlineItem item;
            for (int i = 0; i < outlineItems.length; i++) {
                item = outlineItems[i];
                if (item != null) {
                    // Links and flags are reset first, so only this pass sets them. Items end up
                    // collapsed unless a deeper item follows them.
                    item.parentItem = null;
                    item.outlineIndex = i;
                    item.isExpanded = false;

                    if (ancestors.isEmpty()) {
                        ancestors.push(item);
                    } else if (ancestors.peek().level < item.level) {
                        item.parentItem = ancestors.peek();

                        item.parentItem.hasSubItem = true;
                        item.parentItem.isExpanded = true;
                        ancestors.push(item);
                    } else {
                        // Pops every entry at the same or a deeper level. For example, levels 0,
                        // 1, 2 followed by a 1 pop the 2 and the 1, leaving the 0 as parent. An
                        // empty stack leaves the item top-level.
                        while (!ancestors.isEmpty() && ancestors.peek().level >= item.level) {
                            ancestors.pop();
                        }

                        if (!ancestors.isEmpty()) {
                            item.parentItem = ancestors.peek();
                        }
                        ancestors.push(item);
                    }
                }
            }
        }

        debug(outlineItems);
    }

    /**
     * 获取节点的所有父项
     *
     * @param item 起始查找节点
     * @return 有父项（或本身有子项的）的所有节点
     */
    public static HashSet<OutlineItem> getParentOutlineItems(OutlineItem item) {
        // Walks parentItem links upward, stopping at level 0 or at a null parent. A level-2 leaf
        // yields its parent and its level-0 grandparent; the set absorbs the grandparent being
        // added twice.
        HashSet<OutlineItem> parents = new HashSet<OutlineItem>();

        if (item != null) {
            // 加入自身
            if (item.hasSubItem) {
                parents.add(item);
            }

            // 查找父项（不包含自身）
            while (item.level != 0) {
                if (item.parentItem == null) {
                    break;
                }
                parents.add(item.parentItem);

                item = item.parentItem;
            }

            // 是否为顶层节点
            // 是，加入
            if (item.level == 0) {
                parents.add(item);
            }
        }

        return parents;
    }

    /**
     * 刷新显示的节点列表
     *
     * @param showOutlineItems 显示节点列表
     * @param selectedItem     选择的起始节点
     */
    public static void asOutlineItemList(ArrayList<OutlineItem> showOutlineItems, OutlineItem selectedItem) {
        // Fills the list with every top-level item plus the children of each item in
        // selectedItem's ancestor set, in array order. Selecting a level-2 leaf shows its
        // siblings, its parent's siblings and all top-level items. A null selection shows only
        // top-level items.
        if (showOutlineItems != null) {
            showOutlineItems.clear();
            HashSet<OutlineItem> checked = getParentOutlineItems(selectedItem);
            debug(checked);
            // 只显示顶层节点和父项的子节点作为列表
            OutlineItem[] items = get().items;

            if (items != null) {
                for (OutlineItem item : items) {
                    if (item != null) {
                        item.isExpanded = false;

                        if (checked != null && checked.contains(item.parentItem)
                                || item.level == 0) {
                            showOutlineItems.add(item);

                            // Parents precede their children in the array, so the contains check
                            // already sees a shown parent and marks it expanded.
                            if (item.parentItem != null) {
                                item.parentItem.isExpanded = showOutlineItems.contains(item.parentItem);
                            }
                        }
                    }
                }
            }

            debug(showOutlineItems);
        }
    }

    /**
     * item must not be null. Returns its direct children plus, recursively, the children of each
     * collected item that is expanded and has sub-items, in array order. A stack tracks the
     * collected expanded items whose children are being listed.
     */
    public static ArrayList<OutlineItem> getOutlineItems(OutlineItem item) {
        ArrayList<OutlineItem> outlineItems = new ArrayList<OutlineItem>();
        OutlineItem[] items = get().items;

        if (items != null) {
            Stack<OutlineItem> stack = new Stack<OutlineItem>();
            // The item's own level is below every entry that is examined, so the pop loop never
            // removes it; only descendants can match a stack entry.
            stack.push(item);

            for (OutlineItem outlineItem : items) {
                if (outlineItem != null && outlineItem.level > item.level) {
                    if (outlineItem.parentItem == item) {
                        outlineItems.add(outlineItem);
                    } else {
                        OutlineItem top;
                        if (!stack.isEmpty() && ((top = stack.peek()) != null && outlineItem.parentItem == top)) {
                            outlineItems.add(outlineItem);
                        } else {
                            while (!stack.isEmpty() && stack.peek().level >= outlineItem.level) {
                                stack.pop();
                            }

                            if (!stack.isEmpty() && outlineItem.parentItem == stack.peek()) {
                                outlineItems.add(outlineItem);
                            }
                        }
                    }
                    // Only collected, expanded items with children open a new level, so collapsed
                    // branches stay hidden.
                    if (outlineItem.isExpanded && outlineItem.hasSubItem && outlineItems.contains(outlineItem)) {
                        stack.push(outlineItem);
                    }
                }
            }
        }

        return outlineItems;
    }

    /**
     * Returns the first item on exactly that page, else the last item before it. With items on
     * pages 0, 5 and 9, page 7 stops at 9 and returns the item on 5. Page 12 falls through to the
     * item on 9. Page -1 returns null.
     */
    public static OutlineItem getOutlineItem(int pageIndex) {
        OutlineItem[] items = get().items;
        OutlineItem result, previous = null;

        if (items != null) {
            for (OutlineItem item : items) {
                if (item != null) {
                    if (item.pageIndex >= pageIndex) {
                        result = previous;

                        if (item.pageIndex == pageIndex) {
                            result = item;
                        }

                        return result;
                    }
                    previous = item;
                }
            }
        }

        return previous;
    }

    /**
     * Same scan as getOutlineItem but returns an array index. For pages 0, 5 and 9, page 7 gives 1
     * and page 9 gives 2. The second check passes only on an equal page. If the first item already
     * lies past the page, the starting value, the page number itself, is returned.
     */
    public static int getOutlineindex(int pageIndex) {
        OutlineItem[] items = get().items;
        int result;
        int previousIndex = pageIndex;

        if (items != null) {
            OutlineItem item;
            for (int i = 0; i < items.length; i++) {
                item = items[i];

                if (item != null) {
                    if (item.pageIndex >= pageIndex) {
                        result = previousIndex;

                        if (item.pageIndex <= pageIndex) {
                            result = i;
                        }

                        return result;
                    }
                    previousIndex = i;
                }
            }
        }

        return previousIndex;
    }

    public static String getOutlineTitle(int pageIndex) {
        OutlineItem outlineItem = getOutlineItem(pageIndex);
        return outlineItem == null ? null : outlineItem.title;
    }

    public static void debug(OutlineItem[] outlineItems) {
        if (outlineItems != null && outlineItems.length > 0) {
            for (OutlineItem item : outlineItems) {
            }
        }
    }

    public static void debug(Collection<OutlineItem> outlineItems) {
        if (outlineItems != null && outlineItems.size() > 0) {
            for (OutlineItem item : outlineItems) {
            }
        }
    }
}
