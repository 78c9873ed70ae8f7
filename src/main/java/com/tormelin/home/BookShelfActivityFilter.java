/*
 * Activity-stack filter that accepts only BookShelfActivity instances and rejects null and every
 * other activity; the decision depends on the activity alone.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfActivityFilter implements ActivityStack.ActivityFilter
{
    final Changdu owner;

    BookShelfActivityFilter(Changdu activity)
    {
        this.owner = activity;
    }

    @Override
    public boolean accept(BaseActivity ac)
    {
        if (ac == null || !(ac instanceof BookShelfActivity))
        {
            return false;
        }
        return true;
    }
}
