/*
 * Makes the clicked view the only selected one among chapterNameViews, applies the read mode for
 * its index and hides the setting panel. A click on an already selected view does nothing at all.
 */
package com.tormelin.bookread.text;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
	private TextViewerActivity activity;

	public TabClickListener(TextViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{

		if(v.isSelected()){
			return;
		}

		for(int i=0;i<activity.chapterNameViews.length;i++)
		{
			if(v==activity.chapterNameViews[i])
			{
				// 给Tab赋值
				activity.applyReadMode(i);
				v.setSelected(true);
			}
			else
			{
				activity.chapterNameViews[i].setSelected(false);
			}
		}

		activity.hideSettingPanel();
	}

}
