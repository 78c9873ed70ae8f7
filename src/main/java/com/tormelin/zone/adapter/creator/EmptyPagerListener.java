/*
 * Page-change listener that PagerStyleCreator installs on its pagers; it takes no action when the
 * page changes.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class EmptyPagerListener implements PagerLayout.OnPagerChangedListener
{
    final PagerStyleCreator owner;

    EmptyPagerListener(PagerStyleCreator owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPagerChanged(int position)
    {
    }
}
