/*
 * Scans every stored download task. For each plugin task whose pack name equals the label_plugin
 * string, an underscore and the plugin name, it posts MSG_PROGRESS with the task's getRetryCount()
 * value as arg1.
 */
package com.tormelin.plugin;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;

import java.util.ArrayList;

class DownloadStatusThread extends Thread
{
	final PlugInDetailActivity activity;

	DownloadStatusThread(PlugInDetailActivity activity)
	{

		this.activity = activity;
	}

	@Override
	public void run()
	{
		ArrayList tasks = DbManager.getDownloadTaskDb().getAll();
		for (int i = 0; i < tasks.size(); i++)
		{
			DownloadData task = (DownloadData) tasks.get(i);
			// This is the same key format that PluginDownloadListener.onProgress uses to match
			// live progress.
			String pluginPackName = ApplicationInit.appContext.getString(R.string.label_plugin) + "_" + activity.plugInData.getName();
			// 插件下载任务，发送进度
			if (task.getType() == DownloadData.CATEGORY_PLUGIN && task.getPackName().equals(pluginPackName))
				activity.handler.sendMessage(activity.handler.obtainMessage(PlugInDetailActivity.MSG_PROGRESS, task.getRetryCount(), 0));
		}

	}
}
