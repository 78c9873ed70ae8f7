package com.tormelin.plugin;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadData;

import java.util.ArrayList;

class DownloadStatusThread extends Thread
{
	final PlugInDetailActivity activity;

	DownloadStatusThread(PlugInDetailActivity plugindetailactivity)
	{

		activity = plugindetailactivity;
	}

	@Override
	public void run()
	{
		ArrayList arraylist = DbManager.getDownloadTaskDb().getAll();
		for (int i = 0; i < arraylist.size(); i++)
		{
			DownloadData downloaddata = (DownloadData) arraylist.get(i);
			String s = ApplicationInit.appContext.getString(R.string.label_plugin) + "_" + activity.plugInData.getName();
			// 插件下载任务，发送进度
			if (downloaddata.getType() == 14 && downloaddata.getPackName().equals(s))
				activity.handler.sendMessage(activity.handler.obtainMessage(3000, downloaddata.getRetryCount(), 0));
		}

	}
}
