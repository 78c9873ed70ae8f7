/*
 * Read-only set of groups and their children; ComicExpandAdapter passes each of its list queries
 * to it.
 */
package com.tormelin.comic;

public interface ComicDataSource {
    boolean isEmpty();

    int getChildCount(int groupPosition);
    int getGroupCount();
    Object getGroup(int groupPosition);
    Object getChild(int groupPosition, int childPosition);
}
