package com.tormelin.plugin;

import com.tormelin.util.file.FileBytes;

import java.io.File;

class PluginExtractThread extends Thread
{
	final PlugInDetailActivity activity;
	final File file;
	final String soName;

	PluginExtractThread(PlugInDetailActivity plugindetailactivity, File file1, String s)
	{
		activity = plugindetailactivity;
		file = file1;
		soName = s;
	}

	@Override
	public void run()
	{
		FileBytes.copyFile(file.getAbsolutePath(), PluginManager.libDir+ soName);
		FileBytes.deleteFile(new File(file.getAbsolutePath()));
		// 解压完成
		activity.handler.sendEmptyMessage(3100);
	}
}
