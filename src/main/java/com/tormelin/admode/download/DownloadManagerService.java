/*
 * Android service that keeps a list of DownloadData entries and runs them through the download
 * engine using one TaskObserver, whose eight listeners are registered in onCreate. startDownload
 * cancels the first pending entry, marks it waiting and starts the new one. onDownloadFailed marks
 * an entry failed and, for any code but -7, starts the first waiting entry. Engine task ids lead
 * back to their entries through the static downloadDataMap. onDestroy cancels active tasks,
 * releases the engine, and clears both the list and the map.
 */
package com.tormelin.admode.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tormelin.ApplicationInit;
import com.nd.net.download.DownloadEngine;
import com.nd.net.download.TaskObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManagerService extends Service {
	private static final int ERROR_1 = 1;
	private static final int ERROR_2 = 2;
	private static final int ERROR_3 = 3;
	private static final int ERROR_4 = 4;
	private static final int ERROR_NONE = -1;
	/**
	 * In this class an entry whose engine task is started gets STATUS_FINISHED, stopped entries
	 * get STATUS_RUNNING, and STATUS_WAITING marks an entry queued to start next.
	 */
	public static final int STATUS_FAILED = 5;
	public static final int STATUS_FINISHED = 4;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_PENDING = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_UNKNOWN = -1;
	public static final int STATUS_WAITING = 3;
	public static final String DOWNLOAD_DATA_KEY = "download_data";
	public static final String CODE_DOWNLOAD_DATA_KEY = "code_download_data";
	/**
	 * Cleared in onUnbind; every call on it is null-checked and wrapped in try/catch.
	 */
	DownloadClient downloadListener;
	ArrayList<DownloadData> downloadList;
	/**
	 * Static, so it is shared by all service instances; it is keyed by the task id that
	 * DownloadEngine.download returns and is cleared in onDestroy.
	 */
	static SparseArray<DownloadData> downloadDataMap = new SparseArray<DownloadData>();
	/**
	 * Set to 2 before startDownload cancels a pending entry and to 3 before onDestroy cancels one.
	 */
	int currentAction = -1;
	TaskObserver taskManager = new TaskObserver();
	/**
	 * Holds the task id, not an error code, of the last failure handled, so a repeated report for
	 * the same task can be recognized.
	 */
	private int lastErrorCode = -1;
	IDownloadService.Stub binder = new DownloadServiceImpl(this);
	private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(
			this);

	@Override
	public void onCreate() {
		// These settings belong to the engine singleton, so they apply to every task, including
		// those started through DownloadFactory.
		DownloadEngine.getInstance().setTimeout(1000);
		DownloadEngine.getInstance().setInterval(0L);
		DownloadEngine.getInstance().setLogEnabled(true);
		if(downloadList==null)
			downloadList = new ArrayList<DownloadData>();
		for(int i=0;i<downloadList.size();i++){
			if(TextUtils.isEmpty(downloadList.get(i).getFileName())){
				downloadList.get(i).setFileName(downloadList.get(i).getFilePath());
			}
		}
		registerNetworkReceiver();
		// The same taskManager is passed to every download and cancel call in this class.
		taskManager.addListener(new DownloadResultListener(this));
		taskManager.addListener(new DownloadErrorListener(this));
		taskManager.addListener(new DownloadFileNameListener(this));
		taskManager.addListener(new DownloadFinishListener2(this));
		taskManager.addListener(new DownloadProgressListener(this));
		taskManager.addListener(new DownloadErrorListener2(this));
		taskManager.addListener(new DownloadStateListener(this));
		taskManager.addListener(new DownloadByteProgressListener(this));
		for (DownloadData data : downloadList) {
			if (data!=null&&data.getState() != STATUS_RUNNING)
				data.setState(STATUS_RUNNING);
		}
	}
	/**
	 * onRemove goes to the client before the switch, so it is sent even for a repeated -7. Error
	 * -7 never starts another download: a new opId is only recorded, and a repeat for the same
	 * opId returns. Any other code records a new opId and always starts the first waiting entry. A
	 * null data does nothing at all.
	 */
	final void onDownloadFailed(DownloadData data,int errorCode,int opId){
		if(data!=null){
			data.setState(STATUS_FAILED);
			if (downloadListener != null) {
				try {
					downloadListener.onRemove(data.getType(), data.getDownloadUrl());
				} catch (Exception e) {
				}
			}
			switch (errorCode) {
			case -7:
				if(lastErrorCode!=opId){
					lastErrorCode = opId;
				}else{
					return;
				}
				break;
			default:
				if(lastErrorCode!=opId){
					lastErrorCode = opId;
					data.isEnabled();
				}
				resumePausedDownload(ApplicationInit.appContext, downloadListener,
						downloadList, taskManager);
				break;
			}
		}
		
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	/**
	 * Starts the first STATUS_WAITING entry in list order, writing to fileName + ".temp" with
	 * append false and an empty header map, then stores the new task id and maps it. Nothing
	 * happens when no entry is waiting.
	 */
	final void resumePausedDownload(Context context,
			DownloadClient downloadListener,
			ArrayList<DownloadData> downloadList, TaskObserver taskManager) {
		DownloadData data = findByStatus(STATUS_WAITING, downloadList);
		if (data != null) {
			DownloadEngine.getInstance().setInterval(0L);
			String url = data.getDownloadUrl();
			HashMap header = new HashMap();
			int downloadId = downloadFile(url, data.getFileName() + ".temp",
					false, header, taskManager, context);
			data.setState(STATUS_FINISHED);
			data.setId(downloadId);
			// The map is keyed by the new id, and any earlier key for this entry is not removed
			// here.
			downloadDataMap.put(data.getId(), data);
		}
	}

	/**
	 * On wifi, a kind-13 entry with response info 1 is parked as STATUS_WAITING while another such
	 * entry is waiting. Otherwise the first pending entry is set waiting and cancelled before the
	 * new download starts.
	 */
	void startDownload(Context context,
			DownloadClient downloadListener,
			ArrayList<DownloadData> downloadList, TaskObserver taskManager,
			DownloadData data, boolean onWifi) {

		if (data != null) {
			// hasWaitingDownload counts type-13 entries with status code 1 in any state but
			// paused, running or failed, so data itself counts if it is already in the list in
			// such a state.
			if (onWifi
					&& (hasWaitingDownload() && data.getType() == 13)
					&& data.getStatusCode() == 1) {
				data.setState(STATUS_WAITING);
				return;
			}
			DownloadData pausedData = findByStatus(STATUS_PENDING, downloadList);
			if (pausedData != null) {
				currentAction = 2;
				// waiting at once: a download that ends before the cancel is reported starts it again
				pausedData.setState(STATUS_WAITING);
				DownloadEngine.getInstance().cancel(pausedData.getId(),
						taskManager);
			}
			// The state is set before the engine call, and the id is replaced by the engine's new
			// task id afterwards.
			data.setState(STATUS_FINISHED);
			if(TextUtils.isEmpty(data.getFileName()))
				data.setFileName(data.getFilePath());
			DownloadEngine.getInstance().setInterval(0L);
			HashMap<String, List<String>> heads = new HashMap<String, List<String>>();

			data.setId(downloadFile(data.getDownloadUrl(), data.getFileName() + ".temp",
					false, heads, taskManager, context));
			downloadDataMap.put(data.getId(), data);
		}
	}

	/**
	 * Returns the engine's task id, which the callers use as the key in downloadDataMap.
	 */
	int downloadFile(String url, String path, boolean append,
			HashMap http, TaskObserver taskManager, Context context) {
		return DownloadEngine.getInstance().download(url, path,
				append, http, taskManager, context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Drops the client so that no callbacks reach it after unbinding; returning false means
	 * onRebind is not called on a later bind.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if (downloadListener != null) {
			downloadListener = null;
		}
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Entries in STATUS_PENDING or STATUS_FINISHED have their tasks cancelled and are set to
	 * STATUS_RUNNING. Waiting entries are set to STATUS_RUNNING too, and the client is told
	 * onPause only for them. state is read once, so an entry changed by the first branch is not
	 * handled again by the second.
	 */
	@Override
	public void onDestroy() {
		unregisterNetworkReceiver();
		for (DownloadData data : downloadList) {
			if (data != null) {
				int state = data.getState();
				if (state == STATUS_PENDING || state == STATUS_FINISHED) {
					currentAction = 3;
					DownloadEngine.getInstance().cancel(data.getId(),
							taskManager);
					data.setState(STATUS_RUNNING);
				}
				if (state == STATUS_WAITING) {
					data.setState(STATUS_RUNNING);
					if (downloadListener != null) {
						try {
							downloadListener.onPause(data.getType(),
									data.getDownloadUrl());
						} catch (Exception e) {
						}
					}
				}
			}
		}
		DownloadEngine.getInstance().releaseAll();
		// The list is cleared and nulled only when it is non-empty; an empty list stays assigned.
		if (downloadList != null && downloadList.size() > 0) {
			downloadList.clear();
			downloadList = null;
		}
		downloadDataMap.clear();
		super.onDestroy();
	}

	/**
	 * Returns the first entry whose URL equals url. Null lists and entries are skipped, but every
	 * entry must have a non-null download URL.
	 */
	DownloadData findByUrl(String url,
			ArrayList<DownloadData> downloadList) {
		if (downloadList != null) {
			for (DownloadData data : downloadList) {
				if (data != null) {
					if (data.getDownloadUrl().equals(url))
						return data;
				}
			}
		}
		return null;
	}

	private boolean hasWaitingDownload() {
		if (downloadList != null) {
			for (DownloadData data : downloadList) {
				if (data != null) {
					if (data.getType() == 13
							&& data.getStatusCode() == 1
							&& data.getState() != STATUS_PAUSED
							&& data.getState() != STATUS_RUNNING
							&& data.getState() != STATUS_FAILED)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first entry in list order with that state, so when several match, only the
	 * earliest is acted on.
	 */
	DownloadData findByStatus(int status,
			ArrayList<DownloadData> downloadList) {
		if (downloadList != null) {
			for (DownloadData data : downloadList) {
				if (data != null) {
					if (data.getState() == status)
						return data;
				}
			}
		}
		return null;
	}

	public void registerNetworkReceiver() {
		if (networkReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkReceiver, filter);
		}
	}

	/**
	 * Nulling the field stops a second unregisterReceiver call, which Android rejects with
	 * IllegalArgumentException for a receiver that is not registered.
	 */
	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}
	
}
