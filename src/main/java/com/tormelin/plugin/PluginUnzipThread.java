/*
 * Installs a finished type 1 download off the UI thread, between show and hide waiting messages. A
 * zip is unpacked so the library lands at PluginManager.getPdfFilePath(), and any other file is
 * copied there directly. Either way, handleInstallRequest(1) then moves it into libDir, and the
 * outcome goes back as MSG_INSTALL_RESULT.
 */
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

	PluginUnzipThread(PlugInDetailActivity activity, DownloadData downloadData)
	{
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void run()
	{
		try
		{
			// 显示等待框
			activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_SHOW_WAITING);
			// Stays a failure code unless a branch below succeeds, so a null task or a missing
			// file reports failure.
			ResultMessage result = new ResultMessage(-90);
			if (downloadData != null)
			{
				File file = new File(downloadData.getFilePath());
				if (file.exists() && file.isFile())
				{
					if (file.getPath().endsWith(".zip"))
					{
						new ZipCompressFile(downloadData.getFilePath());
						String dir = downloadData.getFilePath().substring(0, downloadData.getFilePath().lastIndexOf(File.separator)) + File.separator;
						// The extracted entry name comes from the plugin's package name, so it
						// lands at getPdfFilePath() only when that name is the PDF plugin
						// constant.
						String libName = System.mapLibraryName(activity.plugInData.getPackageName());
						Log.d("PlugInDetailActivity", "unZipInfo: " + dir + libName);
						// Clears old library files from the download directory before extracting.
						PluginManager.deleteDownloadedFiles();
						// the library goes where the install (PluginManager.handleInstallRequest) takes it from
						result = ZipCompressFile.unzip(downloadData.getFilePath(), new File(PluginManager.getPdfFilePath()).getParent(), libName, false);
						if (result.getCode() == 0)
						{
							// Old libraries in libDir are removed before the new one is copied in.
							PluginManager.deleteLibFiles();
							PluginManager.handleInstallRequest(1, null);
						}
					}
					else
					{
						String pdfFilePath = PluginManager.getPdfFilePath();
						PluginManager.deleteDownloadedFiles();
						FileBytes.copyFile(file.getAbsolutePath(), pdfFilePath);
						file.delete();
						PluginManager.handleInstallRequest(1, null);
						result = new ResultMessage(0);
					}
				}
			}
			// 隐藏等待框并发送安装结果
			activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_HIDE_WAITING);
			activity.handler.sendMessage(activity.handler.obtainMessage(PlugInDetailActivity.MSG_INSTALL_RESULT, result));
		}
		catch (Exception e)
		{
			// Any exception still hides the waiting dialog and reports failure, so the screen is
			// not left waiting.
			e.printStackTrace();
			activity.handler.sendEmptyMessage(PlugInDetailActivity.MSG_HIDE_WAITING);
			activity.handler.sendMessage(activity.handler.obtainMessage(PlugInDetailActivity.MSG_INSTALL_RESULT, new ResultMessage(-90)));
		}
	}
}
