/*
 * Download service callback that mirrors the plugin's download on the detail screen. A start shows
 * the installing text, while paused and waiting both show the pause text. Progress for the
 * matching plugin task reveals the bar and advances it, and the other events are ignored.
 */
package com.tormelin.plugin;

import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;

class PluginDownloadListener implements DownloadCallback
{
	final PlugInDetailActivity activity;

	PluginDownloadListener(PlugInDetailActivity activity)
	{

		this.activity = activity;
	}

	@Override
	public void onCompleted(int type, String packName) throws RemoteException
	{
	}

	@Override
	public void onPaused(int type, String packName) throws RemoteException
	{
		((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_pause);
	}

	@Override
	public void onStarted(int type, String packName) throws RemoteException
	{
		((TextView) activity.findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);
	}

	@Override
	public void onError(int type, String packName) throws RemoteException
	{
	}

	@Override
	public void onWaiting(int type, String packName) throws RemoteException
	{
		onPaused(type, packName);
	}

	@Override
	public void onRemoved(int type, String packName) throws RemoteException
	{
	}

	@Override
	public void onListChanged() throws RemoteException
	{
	}

	@Override
	public void onProgress(int type, String packName, int progress) throws RemoteException
	{
		// Progress can arrive before details are loaded, and without plugInData there is no name
		// to match.
		if (activity.plugInData == null)
			return;
		// 插件下载任务
		if (type == DownloadData.CATEGORY_PLUGIN)
		{
			String pluginPackName = activity.getString(R.string.label_plugin) + "_" + activity.plugInData.getName();
			// Only the task keyed as label_plugin, an underscore and the plugin name belongs to
			// this screen.
			if (packName.equals(pluginPackName))
			{
				activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
				// The bar value is progress divided by ten, so a reported 500 sets it to 50.
				activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
				((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress((int) ((float) progress / 10F));
			}
		}
	}

	@Override
	public void onLengthReceived(int type, String packName, long length) throws RemoteException
	{
	}

	@Override
	public void onBytesReceived(int type, String packName, long received, long total) throws RemoteException
	{
	}

	@Override
	public IBinder asBinder()
	{
		return null;
	}
}
