/*
 * Runs a local HTTP file server over Wi-Fi and shows whether it is up and at which address.
 * onCreate binds the views and checks the environment. The server is then started once through
 * ServerStartTask, either from checkServiceEnvironment or from onResume, with startRequested as
 * the shared once-only flag. startServer sets the activity result and sends its outcome to
 * messageHandler as a Message. serverRunning decides whether Back and onDestroy must stop the
 * server.
 */
package com.tormelin.miniserver;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.AppConfig3;
import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.download.DownloadManager;

import java.io.File;

/**
 * Screen that runs the file transfer server over Wi-Fi and shows its address. Back always
 * stops the server before finishing.
 */
public class FileTransferActivity extends BaseActivity {

    // 服务启动成功消息
    final static int MSG_SERVER_STARTED = 7070;

    // 服务启动失败消息
    final static int MSG_SERVER_FAILED = 7080;

    private Activity hostActivity;

    /**
     * Set by startServer; while it is true, leaving the screen stops the server first.
     */
    private boolean serverRunning = false;

    // 服务状态提示
    private LinearLayout serviceBackground;
    private TextView serviceStatusText;
    private TextView serviceUrlText;
    private TextView fontShowText;
    private NavigationBar navigationBar;

    // 防止多次启动。  onResume 可能启动多次，就多次启动线程。
    private boolean startRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_transfer);
        hostActivity = this;

        initViews();

        checkServiceEnvironment();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The typeface extra overrides the WLAN or Wi-Fi title, and startServer later compares
        // this title to choose the served folder.
        int resId = (AppConfig3.getInstance().isWlanDevice()) ? R.string.title_wlan_transfer : R.string.title_wifi_transfer;
        boolean fonttypeface = false;
        Bundle mBundle = new Bundle();
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            fonttypeface = mBundle.getBoolean("fromTypeFace", false);
        }
        if (fonttypeface) {
            resId = R.string.title_file_transfer_typeface;
        }
        navigationBar.setTitle(getString(resId));

        navigationBar.setUpLeftListener(leftClickListener);

        fontShowText = (TextView) findViewById(R.id.wifi_font_show);
        serviceBackground = (LinearLayout) findViewById(R.id.wifi_service_bg);
        serviceStatusText = (TextView) findViewById(R.id.wifi_service);
        serviceUrlText = (TextView) findViewById(R.id.wifi_service_url);
        // Starts with the failed look, leaving the URL text as the layout sets it.
        updateServiceView(false, null);
    }

    private View.OnClickListener leftClickListener = new BackClickListener(this);

    /**
     * 检测服务环境
     */
    private void checkServiceEnvironment() {
        // 没连上wifi
        if (!DownloadManager.isWifiAvailable()) {
            // Marking the start as requested keeps onResume from starting the server without
            // Wi-Fi; the failure text is shown and the detail area is hidden.
            startRequested = true;
            updateServiceView(false, getString(R.string.wifi_service_fail));
            findViewById(R.id.layout_detail).setVisibility(View.INVISIBLE);
        } else {

            String serviceUrl = StoragePaths.getRootPath();

            String tmp = serviceUrl + "/tmp";
            File tmpdir = new File(tmp);
            // Without a tmp folder under the storage root, the start goes through showWaiting
            // here. If the folder already exists, startRequested stays false and onResume starts
            // the server on a new thread instead.
            if (!tmpdir.exists()) {
                startRequested = true;
                showWaiting(new ServerStartTask(this));// <-----启动服务线程
            }
        }
    }

    /**
     * 启动服务
     */
    final void startServer() {

        String serviceRoot = StoragePaths.getRootPath();
        // Font mode is detected from the title set in initViews; in that mode the server root
        // becomes the storage root plus the font folder name.
        if (navigationBar != null && navigationBar.getTitle().equals(
                getResources().getString(R.string.title_file_transfer_typeface))) {
            serviceRoot = serviceRoot + "/" + getResources().getString(R.string.font);
            fontShowText.setVisibility(View.VISIBLE);
        } else {
            fontShowText.setVisibility(View.GONE);
        }
        // Port 8080 is requested; the port actually reported is read back below through
        // getListeningPort.
        serverRunning = JNIInterface.startServer(serviceRoot, serviceRoot, hostActivity, 8080);

        Message msg = new Message();
        String ip = JNIInterface.getLocalIp();
        // JNIInterface.startServer builds localIp from the Wi-Fi address, and an address of 0
        // gives 0.0.0.0. That case counts as failure even if the server started.
        if (ip.equalsIgnoreCase("0.0.0.0")) {
            serverRunning = false;
        }

        if (serverRunning) {
            int port = JNIInterface.getListeningPort();
            msg.what = MSG_SERVER_STARTED;

            // 端口号为80时不写端口号，否则写上端口号
            if (port != 80) {
                msg.obj = String.format("http://%s:%d", ip, port);
            } else {
                msg.obj = String.format("http://%s", ip);
            }

            // The result tells the caller whether the server came up; no data intent is attached.
            this.setResult(RESULT_OK, null);
        } else {
            msg.what = MSG_SERVER_FAILED;
            msg.obj = this.getString(R.string.wifi_service_fail);
            this.setResult(RESULT_CANCELED, null);
        }

        if (messageHandler != null) {
            messageHandler.sendMessage(msg);
        }
    }

    final void updateServiceView(boolean running, String message) {
        // Each part is skipped when its view is not bound yet.
        if (serviceBackground != null) {
            // background
            int res = running ? R.drawable.wifi_service_bg_success : R.drawable.wifi_service_bg_fail;
            serviceBackground.setBackgroundResource(res);
        }

        // 服务状态提示
        if (serviceStatusText != null) {
            int onTxt = R.string.wifi_service_on;
            int offTxt = R.string.wifi_service_off;
            if (AppConfig3.getInstance().isWlanDevice()) {
                onTxt = R.string.wlan_service_on;
                offTxt = R.string.wlan_service_off;
            }

            serviceStatusText.setText(running ? onTxt : offTxt);
        }

        // link url
        if (serviceUrlText != null && !TextUtils.isEmpty(message)) {
            serviceUrlText.setText(message);
        }
    }

    private Handler messageHandler = new ServerMessageHandler(this);

    /**
     * 从wifi获取ip
     */
    public String getIPAddress() {
        //获取wifi服务
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        //获取当前连接信息
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // The int holds the address with its first octet in the low byte: 0x0501A8C0 reads as
        // 192.168.1.5.
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    @Override
    protected void onDestroy() {
        // Only a server this activity reports as running is stopped, and it is stopped with force
        // set.
        if (serverRunning) {
            JNIInterface.httpStop(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!startRequested) {
            startRequested = true;
            // 另起线程操作
            new Thread(new ServerStartTask(this)).start();
        }
    }

    /**
     * 停止服务并退出，有文件正在上传时先弹窗确认
     */
    final void stopServerAndExit() {
        if (serverRunning) {
            try {

                int fileNum = JNIInterface.httpIsUploadfile();
                // While uploads are in progress, the dialog's listeners take over, and this
                // returns without stopping the server or finishing.
                if (fileNum > 0) {
                    new BuyDialog.AlertDialogBuilder(this)
                            .setTitle(R.string.title_file_transfer)
                            .setMessage(R.string.file_transfer_hint)
                            .setPositiveButton(R.string.common_btn_confirm, new StopConfirmListener(this))
                            .setNegativeButton(R.string.cancel, new StopCancelListener(this)).show();
                    return;
                }

                // Reached only when no upload is active, which is the case httpStop(false)
                // expects.
                JNIInterface.httpStop(false);
            } catch (Exception e) {
                // Exceptions from the server calls are only logged, so finish() still runs.
                LogUtil.e(e);
            }
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here, so the default handling cannot finish the activity before
                // the server has been dealt with.
                stopServerAndExit();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }
}
