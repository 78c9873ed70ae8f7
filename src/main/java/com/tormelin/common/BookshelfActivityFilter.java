/*
 * Matches only a non-null activity whose type is bookshelf, so a search of the activity stack can
 * pick out a bookshelf screen.
 */
package com.tormelin.common;

import com.tormelin.BaseActivity;

class BookshelfActivityFilter implements ActivityStack.ActivityFilter {
    final RecentBookOpener opener;

    BookshelfActivityFilter(RecentBookOpener opener)
    {
        super();
        this.opener = opener;
    }

    @Override
    public boolean accept(BaseActivity baseactivity)
    {
        return baseactivity != null && 
               baseactivity.getActivityType() == BaseActivity.ActivityType.bookshelf;
    }
}
