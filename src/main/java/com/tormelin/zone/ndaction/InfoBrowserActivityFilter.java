package com.tormelin.zone.ndaction;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class InfoBrowserActivityFilter
  implements ActivityStack.ActivityFilter
{

    final ShareRecordPullListener owner;

    InfoBrowserActivityFilter(ShareRecordPullListener sharerecordpulllistener)
    {
        super();
        owner = sharerecordpulllistener;
    }

    /**
     * Matches only non-null activities whose type is info_browser. A null activity never matches.
     */
    @Override
    public boolean accept(BaseActivity baseactivity)
    {
        boolean flag = true;
        if(baseactivity == null || baseactivity.getActivityType() != BaseActivity.ActivityType.info_browser)
            flag = false;
        return flag;
    }
}
