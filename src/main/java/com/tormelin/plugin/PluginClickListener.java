package com.tormelin.plugin;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.Utils;

/**
 * The install button of the plug-in page starts the install; a tap on the running progress does
 * nothing. Taps within a second of the last one are ignored.
 */
class PluginClickListener implements View.OnClickListener
{
	final PlugInDetailActivity activity;

	PluginClickListener(PlugInDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		if (!Utils.hasDebugFlags(v.hashCode(), 1000))
			return;
		if (v.getId() == R.id.btn_install)
			activity.startInstall();
	}
}
