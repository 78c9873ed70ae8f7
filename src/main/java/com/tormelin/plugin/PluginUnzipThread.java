package com.tormelin.plugin;

import android.util.Log;

import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadData;
import com.tormelin.util.file.FileBytes;

import java.io.File;

class PluginUnzipThread extends Thread
{
	final PlugInDetailActivity activity;
	final DownloadData downloadData;

	PluginUnzipThread(PlugInDetailActivity plugindetailactivity, DownloadData downloaddata)
	{
		activity = plugindetailactivity;
		downloadData = downloaddata;
	}

	@Override
	public void run()
	{
		try
		{
			// 显示等待框
			activity.handler.sendEmptyMessage(1100);
			ResultMessage resultmessage = new ResultMessage(-90);
			if (downloadData != null)
			{
				File file = new File(downloadData.getFilePath());
				if (file.exists() && file.isFile())
				{
					if (file.getPath().endsWith(".zip"))
					{
						new ZipCompressFile(downloadData.getFilePath());
						String s1 = downloadData.getFilePath().substring(0, downloadData.getFilePath().lastIndexOf(File.separator)) + File.separator;
						String s2 = System.mapLibraryName(activity.plugInData.getPackageName());
						Log.d("PlugInDetailActivity", "unZipInfo: " + s1 + s2);
						PluginManager.deleteDownloadedFiles();
						// the library goes where the install (PluginManager.handleInstallRequest) takes it from
						resultmessage = ZipCompressFile.unzip(downloadData.getFilePath(), new File(PluginManager.getPdfFilePath()).getParent(), s2, false);
						if (resultmessage.getCode() == 0)
						{
							PluginManager.deleteLibFiles();
							PluginManager.handleInstallRequest(1, null);
						}
					}
					else
					{
						String s = PluginManager.getPdfFilePath();
						PluginManager.deleteDownloadedFiles();
						FileBytes.copyFile(file.getAbsolutePath(), s);
						file.delete();
						PluginManager.handleInstallRequest(1, null);
						resultmessage = new ResultMessage(0);
					}
				}
			}
			// 隐藏等待框并发送安装结果
			activity.handler.sendEmptyMessage(1200);
			activity.handler.sendMessage(activity.handler.obtainMessage(1000, resultmessage));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			activity.handler.sendEmptyMessage(1200);
			activity.handler.sendMessage(activity.handler.obtainMessage(1000, new ResultMessage(-90)));
		}
	}
}
