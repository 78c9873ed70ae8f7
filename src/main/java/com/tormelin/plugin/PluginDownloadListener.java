package com.tormelin.plugin;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.download.DownloadCallback;

class PluginDownloadListener implements DownloadCallback
{
	final PlugInDetailActivity activity;

	PluginDownloadListener(PlugInDetailActivity plugindetailactivity)
	{

		activity = plugindetailactivity;
	}

	@Override
	public void onCompleted(int i, String s) throws RemoteException
	{
	}

	@Override
	public void onPaused(int i, String s) throws RemoteException
	{
		((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_pause);
	}

	@Override
	public void onStarted(int i, String s) throws RemoteException
	{
		((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);
	}

	@Override
	public void onError(int i, String s) throws RemoteException
	{
	}

	@Override
	public void onWaiting(int i, String s) throws RemoteException
	{
		onPaused(i, s);
	}

	@Override
	public void onRemoved(int i, String s) throws RemoteException
	{
	}

	@Override
	public void onListChanged() throws RemoteException
	{
	}

	@Override
	public void onProgress(int i, String s, int j) throws RemoteException
	{
		if (activity.plugInData == null)
			return;
		// 插件下载任务
		if (i == 14)
		{
			String s1 = activity.getString(R.string.label_plugin) + "_" + activity.plugInData.getName();
			if (s.equals(s1))
			{
				activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
				activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
				((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress((int) ((float) j / 10F));
			}
		}
	}

	@Override
	public void onLengthReceived(int i, String s, long l) throws RemoteException
	{
	}

	@Override
	public void onBytesReceived(int i, String s, long l, long l1) throws RemoteException
	{
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}
}
