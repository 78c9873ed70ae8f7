/*
 * Background check run when the activity must fetch details. It rejects a missing or type 2
 * request, or a disallowed download, with MSG_SHOW_ERROR. Otherwise it fills in default PDF plugin
 * data when none was given and posts MSG_SHOW_INFO so the UI thread renders it.
 */
package com.tormelin.plugin;

import com.tormelin.R;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.NdPlugInData;

class DetailInfoThread extends Thread
{
	final PlugInDetailActivity activity;

	DetailInfoThread(PlugInDetailActivity activity)
	{

		this.activity = activity;
	}

	@Override
	public void run()
	{
		int type = activity.intent.getIntExtra(PlugInDetailActivity.EXTRA_TYPE, -1);
		// -1 is the default used when the type extra is absent.
		if (type == -1 || type == 2)
		{
			// 显示错误界面
			activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_SHOW_ERROR);
			return;
		}
		if (!DownloadManager.canDownload())
		{
			activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_SHOW_ERROR);
			return;
		}
		// 未传入详情时使用默认的PDF插件信息
		if (activity.plugInData == null)
		{
			activity.plugInData = new NdPlugInData.PlugInData();
			activity.plugInData.setType(1);
			activity.plugInData.setPackageName(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
			activity.plugInData.setName(activity.getString(R.string.pdf_plugin_title));
			activity.plugInData.setSize("4.19M");
			activity.plugInData.setDownloadUrl(NdPlugInData.PlugInInfo.PDF.ND_GET_PLUGINLIST);
			activity.plugInData.setRemark(activity.getString(R.string.down_pdf_plugin_info));
		}
		// 显示插件详情
		activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_SHOW_INFO);
	}
}
