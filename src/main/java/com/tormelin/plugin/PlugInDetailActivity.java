/*
 * Shows one plugin's details and drives its install. Details come either from the intent extra
 * "data" or from a DetailInfoThread, and the worker threads post MSG_* codes to handler rather
 * than touching views. While resumed, the activity binds the download service, whose callback
 * stores the service and registers downloadListener; onPause unbinds it. Installing a type 1
 * plugin either copies an already downloaded library into place or queues a download, and
 * onDownloadComplete2 unpacks and installs that download.
 */
package com.tormelin.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.util.NdbHelper;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;

public class PlugInDetailActivity extends BaseActivity
{
	/**
	 * Message codes handled by PluginDetailHandler; worker threads post these instead of changing
	 * views themselves.
	 */
	static final int MSG_INSTALL_RESULT = 1000;
	static final int MSG_SHOW_WAITING = 1100;
	static final int MSG_HIDE_WAITING = 1200;
	static final int MSG_REFRESH_STATE = 1300;
	static final int MSG_CLICK_INSTALL = 1400;
	static final int MSG_SHOW_INFO = 2000;
	static final int MSG_SHOW_ERROR = 2100;
	static final int MSG_PROGRESS = 3000;
	static final int MSG_EXTRACT_DONE = 3100;
	public static final String EXTRA_FILE_PATH = "file_path";
	public static final String EXTRA_TYPE = "type";// type为-1或2时显示错误界面
	public static final String EXTRA_NEED_GET_INFO = "need_get_info";// true：在线程中获取详情；false：使用传入的data直接展示界面
	public static final String EXTRA_INSTALL_AT_ONCE = "install_at_once";// 直接安装
	// 安装成功后打开PDF时使用的偏移
	public static final String EXTRA_OFFSET = "offset";
	/**
	 * Plugin being shown. It is written by DetailInfoThread or taken from the intent, and read by
	 * the refresh and install steps.
	 */
	NdPlugInData.PlugInData plugInData;
	NavigationBar navigationBar;
	Intent intent;
	private boolean serviceBound;
	private ServiceConnectionHelper serviceCallback;
	private boolean installAtOnce;
	/**
	 * Set by InstallServiceCallback once the download service connects.
	 */
	IDownloadService downloadManager = null;
	private String pendingPath;

	@Override
	public BaseActivity.ActivityType getActivityType()
	{
		return BaseActivity.ActivityType.plugin_detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_plugin_detail);
		initIntent();
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refresh only once details are on screen; panel_right stays hidden until showPluginInfo
		// runs.
		if (findViewById(R.id.panel_right) != null && findViewById(R.id.panel_right).getVisibility() == View.VISIBLE)
			refreshInstallState();
		// A fresh callback is bound on each resume and unbound in onPause when the bind succeeded.
		serviceCallback = new InstallServiceCallback(this);
		serviceBound = ServiceBindHelper.getInstance().bindService(this.getApplicationContext(), DownloadManagerService.class, null, serviceCallback, Context.BIND_AUTO_CREATE, true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (serviceBound)
			ServiceBindHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, serviceCallback, !NdbHelper.isActive());
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}

	// inner methods
	private void initIntent()
	{
		intent = getIntent();
		// Both flags default to true, so a bare intent fetches details in a thread and then starts
		// the install automatically.
		installAtOnce = intent.getBooleanExtra(EXTRA_INSTALL_AT_ONCE, true);
		if (intent.getBooleanExtra(EXTRA_NEED_GET_INFO, true))
			try
			{
				new DetailInfoThread(this).start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		else
		{
			// Expects a serialized PlugInData under the key "data".
			plugInData = (NdPlugInData.PlugInData) getIntent().getSerializableExtra("data");
			handler.sendEmptyMessage(MSG_SHOW_INFO);
		}
	}

	private void initViews()
	{
		// Hidden until details arrive, which also keeps onResume from refreshing too early.
		findViewById(R.id.panel_right).setVisibility(View.GONE);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
	}

	final void showPluginInfo()
	{
		findViewById(R.id.panel_right).setVisibility(View.VISIBLE);
		navigationBar.setTitle(plugInData.getName());
		((TextView) findViewById(R.id.name)).setText(plugInData.getName());
		((TextView) findViewById(R.id.size)).setText(plugInData.getSize());
		((TextView) findViewById(R.id.remark)).setText(plugInData.getRemark());
		// The install button and the progress bar share the same click listener.
		findViewById(R.id.btn_install).setOnClickListener(clickListener);
		findViewById(R.id.pgb_installing).setOnClickListener(clickListener);
		refreshInstallState();
	}

	final void showError()
	{
		findViewById(R.id.panel_right).setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.panel_error)).setVisibility(View.VISIBLE);
	}

	final void refreshInstallState()
	{
		if (plugInData != null)
		{
			boolean installed = PluginManager.isInstalled(plugInData);
			plugInData.setUsed(installed);
			findViewById(R.id.btn_install).setVisibility(plugInData.isUsed() ? View.GONE : View.VISIBLE);
			findViewById(R.id.panel_pgb).setVisibility(View.GONE);
			try
			{
				// Shows the progress bar again if a matching download task is already stored.
				new DownloadStatusThread(this).start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The automatic install fires only once, because the flag is cleared so later
			// refreshes do not click again. The 300 ms delay posts the click after this refresh
			// has finished.
			if (installAtOnce)
			{
				installAtOnce = false;
				handler.sendEmptyMessageDelayed(MSG_CLICK_INSTALL, 300L);
			}
		}
	}

	final void startInstall()
	{
		findViewById(R.id.btn_install).setVisibility(View.GONE);
		findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_installing)).setText("");
		// For type 1, a library already in the download directory is copied into place instead of
		// downloaded again; System.mapLibraryName turns foo into libfoo.so on Android.
		if (plugInData.getType() == 1)
		{
			String soFile = System.mapLibraryName(plugInData.getPackageName());
			File file = new File(StoragePaths.getWritablePath("/download/" + soFile, 20 * 1024 * 1024));
			if (file.exists() && file.isFile())
			{
				try
				{
					new PluginExtractThread(this, file, soFile).start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return;
			}
		}
		((TextView) findViewById(R.id.tv_installing)).setText(R.string.plugin_installing);
		// Otherwise queue a plugin download; the download URL travels in the voiceName field.
		DownloadData downloadData = new DownloadData();
		downloadData.setVoiceName(plugInData.getDownloadUrl());
		downloadData.setName(plugInData.getName());
		downloadData.setType(DownloadData.CATEGORY_PLUGIN);
		NdActionExecutor.executeDownloadNdAction(this, downloadData);
	}

	private void removeInstalledPlugin()
	{
		findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
		if (plugInData.getType() == 1)
		{
			((ProgressBar) findViewById(R.id.pgb_installing)).setProgress(100);
			File libFile = new File(PluginManager.getLibPath(plugInData.getPackageName()));
			if (libFile.exists())
			{
				libFile.delete();
				((ProgressBar) findViewById(R.id.pgb_installing)).setProgress(0);
			}
			handler.sendEmptyMessage(MSG_REFRESH_STATE);
		}
	}

	/**
	 * Only type 1 downloads are unpacked and installed, on a PluginUnzipThread; other types are
	 * left as downloaded.
	 */
	public void onDownloadComplete2(DownloadData data)
	{
		if (plugInData.getType() == 1)
		{
			PluginUnzipThread unzipThread = new PluginUnzipThread(this, data);
			unzipThread.start();
		}
	}

	/**
	 * These field initializers run when the activity is constructed, before onCreate, so
	 * initIntent can already post to handler.
	 */
	Handler handler = new PluginDetailHandler(this);
	DownloadCallback downloadListener = new PluginDownloadListener(this);
	private View.OnClickListener clickListener = new PluginClickListener(this);
}
