/*
 * Installs an already downloaded library without downloading it again. It copies the file into
 * PluginManager.libDir under soName, deletes the source, then posts MSG_EXTRACT_DONE so the UI
 * fills the bar and refreshes.
 */
package com.tormelin.plugin;

import com.tormelin.util.file.FileBytes;

import java.io.File;

class PluginExtractThread extends Thread
{
	final PlugInDetailActivity activity;
	final File file;
	final String soName;

	PluginExtractThread(PlugInDetailActivity activity, File file, String soName)
	{
		this.activity = activity;
		this.file = file;
		this.soName = soName;
	}

	@Override
	public void run()
	{
		FileBytes.copyFile(file.getAbsolutePath(), PluginManager.libDir+ soName);
		FileBytes.deleteFile(new File(file.getAbsolutePath()));
		// 解压完成
		activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_EXTRACT_DONE);
	}
}
