/*
 * Bridges a WebView page's JavaScript to the game download records kept in DbManager's download
 * task table: the @JavascriptInterface methods list tasks, check installs and files, start
 * downloads, open the download center, install or launch apps and copy text. downloadGame stores
 * the request in fields, may ask first through a ConfirmDialog, and then startDownload builds a
 * DownloadData from those fields via getDownloadData. initService binds DownloadManagerService
 * once and keeps the binder in downloadService. installAppByPackageName registers
 * PackageAddedReceiver so that a later install of a tracked package is reported through
 * sendGameData. release unbinds, unregisters the receiver and clears activity, which most methods
 * here use.
 */
package com.tormelin.zone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.ClipboardManager;
import android.webkit.JavascriptInterface;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.game.DownloadGameActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.Utils;
import com.tormelin.widget.dialog.ConfirmDialog;
import com.tormelin.zone.ndaction.NdActionExecutor;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class DownloadGameJsInterface {
	/**
	 * Request values written by downloadGame and read later by getDownloadData, so a dialog
	 * confirmed after a second downloadGame call downloads the newer values.
	 */
	private String downloadUrl;
	private String name;
	String packageStr;
	private String size;
	private String imgUrl;
	Activity activity;
	IDownloadService downloadService;
	ServiceConnection connection;
	/**
	 * Holds bindService's result so that initService binds only once and release knows whether to
	 * unbind.
	 */
	private boolean isBindService;
	private PackageAddedReceiver receiver;

	public DownloadGameJsInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 获取列表
	 */
	@JavascriptInterface
	public String getAllGameInfo() throws JSONException {
		// Builds one JSON object per stored task and returns "[]" when the list is null; for a
		// task whose file is saved but not installed, isinstall is 0 and download is 1.
		ArrayList<DownloadData> list = DbManager.getDownloadTaskDb().getAll();
		JSONArray array = new JSONArray();
		if (list != null) {
			for (DownloadData downloadData : list) {
				String pkname = downloadData.getPackName();
				int isinstall = (Utils.isPackageInstalled(activity, pkname)) ? 1 : 0;// 0为没有安装，1为已经安装
				File file = new File(downloadData.getFilePath());
				// download is 1 only when the saved path is an existing regular file, not a
				// directory.
				int download = (file.exists() && !file.isDirectory()) ? 1 : 0;
				JSONObject object = new JSONObject();
				object.put("name", downloadData.getName());
				object.put("isinstall", isinstall);
				object.put("download", download);
				object.put("pack", pkname);
				array.put(object);
			}
		}
		return array.toString();
	}

	/**
	 * 下载游戏
	 */
	@JavascriptInterface
	public void downloadGame(String name, String url, String packageStr,
			String size, String imgUrl) {
		// Returns early unless Utils.hasDebugFlags accepts the package name's hash code and 1000.
		if (!Utils.hasDebugFlags(packageStr.hashCode(), 1000))
			return;
		initService();
		// Only the name and URL are URI-decoded; package, size and image URL are stored as given.
		this.name = Uri.decode(name);
		downloadUrl = Uri.decode(url);
		this.packageStr = packageStr;
		this.size = size;
		this.imgUrl = imgUrl;
		ConnectivityManager cwm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifiConnected = cwm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnected();
		NetworkInfo info = cwm.getActiveNetworkInfo();
		// With no active network a toast is shown and nothing starts; the duplicate check runs
		// only on Wi-Fi, so the mobile-data dialog's confirm calls startDownload without
		// taskexists.
		if (null == info) {
			ToastUtil.showToast( activity
					.getString(R.string.worknet_wrong));
			return;
		} else if (!isWifiConnected) {// 非wifi
			showWifiDialog();
		} else {// 是wifi
			if (taskexists(packageStr)) {
				showTaskExists();
			} else {
				startDownload();
			}
		}
	}

	public void showWifiDialog() {
		// The second button (download_now) starts the download; the first only closes the dialog.
		ConfirmDialog dialog = new ConfirmDialog(activity,
				R.string.tip_title_humoral, R.string.downloadGameTip,
				R.string.download_late, R.string.download_now);
		dialog.setButtonListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void doButton2() {
				startDownload();
			}

			@Override
			public void doButton1() {
			}
		});
		dialog.show();
	}

	public void showTaskExists() {
		// Confirming re-downloads even though taskexists reported a matching task.
		ConfirmDialog dialog = new ConfirmDialog(activity,
				R.string.tip_title_humoral, R.string.downloadGameExistsTip,
				R.string.cancel, R.string.common_btn_confirm);
		dialog.setButtonListener(new ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void doButton2() {
				startDownload();
			}

			@Override
			public void doButton1() {

			}
		});
		dialog.show();
	}

	public void deleteTask(int type, String name, String saveName) {
		// Does nothing until onServiceConnected has set downloadService; it only pauses the task,
		// by type and name.
		if (downloadService != null) {
			try {
				downloadService.pauseTask(type, name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void initService() {
		// The connection is made once and reused; binding is asynchronous, so downloadService can
		// still be null right after this method returns.
		if (connection == null) {
			connection = new ServiceConnection() {

				@Override
				public void onServiceDisconnected(ComponentName name) {
					downloadService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name,
						IBinder service) {
					downloadService = IDownloadService.DownloadServiceStub.asInterface(service);
				}
			};
		}
		if (!isBindService)
			isBindService = ServiceBindHelper.getInstance().bindService(
					activity, DownloadManagerService.class, null, connection,
					Context.BIND_AUTO_CREATE, true);
	}

	public boolean taskexists(String name) {
		// Looks up a type-18 record by package name, the same type getDownloadData assigns.
		DownloadData dd = DbManager.getDownloadTaskDb().getDownloadData(
				18, name);
		if (dd != null) {
			// A record counts as existing unless its status is 2 and its file is gone, e.g. status
			// 2 with a missing file gives false, while any other status gives true.
			return dd.getStatus() != 2 || new File(dd.getFilePath()).exists();
		}
		return false;
	}

	public void startDownload() {
		DownloadData dd = getDownloadData();
		// Hands the built record to NdActionExecutor, then shows the download_game wizard with no
		// delay when Utils.isGameWizardShown is true.
		NdActionExecutor.executeDownloadNdAction(activity, true, dd);
		if (Utils.isGameWizardShown()) {
			WizardHelper.showWizardDelayed(activity, WizardHelper.Wizard.download_game, 0);
		}
	}

	public DownloadData getDownloadData() {
		DownloadData dd = new DownloadData();
		// Size text goes into subName, the URL into voiceName and the package into both
		// description and packName; fileSize starts at -1.
		dd.setFileSize(-1);
		dd.setName(name);
		dd.setSubName(size);
		dd.setVoiceName(downloadUrl);
		dd.setType(18);
		dd.setSpeed(1);
		dd.setDescription(packageStr);
		dd.setPackName(packageStr);
		// Side effect: records the image URL against the package through Utils.setGameCenterValue.
		Utils.setGameCenterValue(packageStr, imgUrl);
		return dd;
	}

	@JavascriptInterface
	public void goToDownloadCenter() {
		// Unlike the other gated methods, the check uses this object's hash code, not an argument.
		if (!Utils.hasDebugFlags(this.hashCode(), 1000)) {
			return;
		}
		Intent intent = new Intent(activity, DownloadGameActivity.class);
		activity.startActivity(intent);
	}

	public void release() {
		// Unbinds before the connection is dropped, because unbindService needs the same
		// connection object.
		if (isBindService) {
			ServiceBindHelper.getInstance().unbindService(
					activity, DownloadManagerService.class, connection,
					!com.tormelin.bookread.ndb.util.NdbHelper.isActive());
		}
		if (connection != null) {
			connection = null;
		}
		if (receiver != null) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		// After this, methods that read activity, such as isInstall or initReceiver, have no
		// activity to use.
		activity = null;
	}

	class PackageAddedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a package-added broadcast the data URI's scheme-specific part is the package
			// name, e.g. "package:com.example.game" gives "com.example.game".
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				Uri uri = intent.getData();
				String pkName = uri.getSchemeSpecificPart();
				if (DbManager.getDownloadTaskDb().getDownloadData(18, pkName) != null) {
					// 安装成功，上报成功安装游戏的名字
					sendGameData(pkName, "1", "1");
				}
				// Unregisters after the first package-added broadcast, whether or not the package
				// was tracked.
				if (activity != null)
					activity.unregisterReceiver(this);
				receiver = null;
			}
		}
	}

	/**
	 * 安装文件
	 */
	@JavascriptInterface
	public void installAppByPackageName(String pkName) {
		if (!Utils.hasDebugFlags(pkName.hashCode(), 1000)) {
			return;
		}
		initReceiver();
		DownloadData dd = null;
		File file = null;
		// Installs only when a type-18 record exists and its path is an existing file rather than
		// a directory; otherwise a re-download toast is shown.
		if ((dd = DbManager.getDownloadTaskDb().getDownloadData(
				18, pkName)) != null
				&& !(file = new File(dd.getFilePath())).isDirectory()
				&& file.exists()) {
			if (dd != null && activity != null) {
				Utils.installApk(activity, dd.getFilePath());
			}
		} else {
			ToastUtil.showToast( activity
					.getString(R.string.filenotfound_redownload));
		}
	}

	/**
	 * 打开应用
	 */
	@JavascriptInterface
	public void openAppByPackageName(String pkName) {
		Utils.launchAppByPackage(pkName);
	}

	public void initReceiver() {
		// The receiver object is reused, but it is registered again on each call while activity is
		// set.
		if (receiver == null) {
			receiver = new PackageAddedReceiver();
		}
		if (activity != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			activity.registerReceiver(receiver, filter);
		}
	}

	public void sendGameData(String pkName, String install, String download) {
		// Sends PackName, Download and Install as query values for protocol 80012; results go to
		// FindResultListener on the main looper.
		NetWriter nw = new NetWriter();
		nw.append("PackName", pkName);
		nw.append("Download", download);
		nw.append("Install", install);
		DataPullover dp = new DataPullover(Looper.getMainLooper());
		String url = nw.url(80012);
		dp.pullData(DataPullover.Protocol.ACT,
				80012, url, ProtocolData.BaseResponse.class, null,
				null, new FindResultListener(this), true);
	}

	/**
	 * 检测该游戏是否安装
	 * 
	 * @param pkName
	 *            游戏包名
	 * @return 已安装返回1，否则返回0
	 */
	@JavascriptInterface
	public int isInstall(String pkName) {
		boolean is = Utils.isPackageInstalled(activity, pkName);
		// Maps the installed check to 1 or 0 for JavaScript.
		return (is) ? 1 : 0;
	}

	/**
	 * 获取所有可安装的游戏包名列表
	 */
	@JavascriptInterface
	public String getAllInstallablePackName() throws JSONException {
		ArrayList<DownloadData> list = DbManager.getDownloadTaskDb().getAll();
		JSONArray array = new JSONArray();
		if (list != null) {
			for (DownloadData downloadData : list) {
				String pkname = downloadData.getPackName();
				File file = new File(downloadData.getFilePath());
				// Only tasks whose file exists as a regular file are listed, each as an object
				// with key "installable".
				if (file.exists() && file.isFile()) {
					JSONObject object = new JSONObject();
					object.put("installable", pkname);
					array.put(object);
				}
			}
		}
		return array.toString();
	}

	@JavascriptInterface
	public int setClipboardText(String target) {
		// Returns 1 when the clipboard service is available and the text is set, and 0 when it is
		// missing or any exception is thrown.
		try {
			Context appContext = ApplicationInit.appContext;
			ClipboardManager clip = (ClipboardManager) activity
					.getSystemService(activity.CLIPBOARD_SERVICE);
			if (clip != null) {
				clip.setText(target);
				return 1;
			}
		} catch (Exception e) {

		}
		return 0;
	}
}
