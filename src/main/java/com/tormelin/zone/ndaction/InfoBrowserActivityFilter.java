/*
 * Accepts an activity only when it is non-null and its getActivityType is info_browser.
 * ShareRecordPullListener passes this filter to findActivity to locate the screen it should
 * notify.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class InfoBrowserActivityFilter
  implements ActivityStack.ActivityFilter
{

    final ShareRecordPullListener owner;

    InfoBrowserActivityFilter(ShareRecordPullListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public boolean accept(BaseActivity activity)
    {
        boolean flag = true;
        if(activity == null || activity.getActivityType() != BaseActivity.ActivityType.info_browser)
            flag = false;
        return flag;
    }
}
