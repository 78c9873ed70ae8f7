/*
 * Shows the game download list from the download task database and keeps it in step with the
 * download service and with package installs. While the activity is resumed it binds the service.
 * DownloadServiceListener then stores the service in downloadService and registers
 * DownloadStateListener, whose callbacks update on-screen rows through findItemPosition. Row
 * buttons act through DownloadButtonClickListener, and long presses lead to deletion through
 * ItemLongClickListener, after which refreshEmptyState toggles the empty layout. A package
 * receiver, live from onCreate to onDestroy, marks rows of newly installed games and reports each
 * install to the server.
 */
package com.tormelin.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.util.NdbHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.ServiceBindHelper;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.download.DownloadCallback;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.IDownloadService;
import com.tormelin.download.ServiceConnectionHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.Utils;
import com.tormelin.zone.adapter.BaseListAdapter;

import java.util.List;

public class DownloadGameActivity extends BaseActivity {
    private NavigationBar navigationBar;
    /**
     * listView, adapter, downloadService and serviceBound are package-visible so the listener
     * classes in this package can read and change them.
     */
    ListView listView;
    DownloadGameAdapter adapter;
    /**
     * Null until onServiceReady runs, and set back to null in onPause.
     */
    IDownloadService downloadService = null;
    /**
     * Holds the result of the bind request made in onResume, so it can be true before
     * downloadService is set.
     */
    boolean serviceBound;
    private ServiceConnectionHelper serviceCallback;
    private PackageAddedReceiver packageReceiver;
    private ClipDrawable progressDrawable;
    private TextView tipView;

    private RelativeLayout emptyLayout;

    /**
     * 长按条目弹出删除确认
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    public void refreshEmptyState() {
        if (adapter != null) {
            // An empty list passes false, which shows the empty layout.
            setEmptyVisible(adapter.getItems().size() > 0);
        }
    }

    /**
     * visible true sets emptyLayout to GONE and false sets it to VISIBLE; nothing happens before
     * initViews has found the layout.
     */
    public void setEmptyVisible(boolean visible) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_game_layout);
        initViews();
        // Registered here and removed in onDestroy, so installs are seen even while the activity
        // is paused.
        registerPackageReceiver();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setRightVisible(true);
        // The close button finishes the activity; the next two calls restyle it from the current
        // skin.
        navigationBar.setUpRightView(null, mContext.getResources().getString(R.string.close),
                mContext.getResources().getDrawable(R.drawable.btn_topbar_edge_selector),
                R.color.btn_topbar_text_selector, new CloseClickListener(this));
        navigationBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        navigationBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));

        listView = (ListView) findViewById(R.id.gamelist);
        // The adapter gets every task the database holds, read once here; later changes reach rows
        // only through the callbacks and click handlers.
        adapter = new DownloadGameAdapter(this, DbManager.getDownloadTaskDb().getAll());
        listView.setAdapter(adapter);

        listView.setOnItemLongClickListener(itemLongClickListener);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_none_data);

        refreshEmptyState();
    }

    /**
     * Registered with the service in DownloadServiceListener.onServiceReady and replaced by null
     * in onPause.
     */
    DownloadCallback downloadListener = new DownloadStateListener(this);

    /**
     * Scans the adapter in order and returns the first index whose package name matches ignoring
     * case, or -1 when nothing matches or the list is not set up.
     */
    public int findItemPosition(String packName) {
        if (listView == null || listView.getAdapter() == null) {
            return -1;
        }
        int count = listView.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            DownloadData data = (DownloadData) listView.getAdapter().getItem(i);
            if (data != null && packName.equalsIgnoreCase(data.getPackName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new connection object is made on each resume, and onPause unbinds with that same
        // object.
        serviceCallback = new DownloadServiceListener(this);
        serviceBound = ServiceBindHelper.getInstance().bindService(getApplicationContext(), DownloadManagerService.class, null,
                serviceCallback, Context.BIND_AUTO_CREATE, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (serviceBound) {
            // registerCallback(null) stops callbacks before unbinding; the catch also covers
            // downloadService still being null when the service was not yet ready.
            try {
                downloadService.registerCallback(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            ServiceBindHelper.getInstance().unbindService(getApplicationContext(), DownloadManagerService.class, serviceCallback,
                    !NdbHelper.isActive());
            downloadService = null;
            serviceCallback = null;
        }
    }

    class DownloadGameAdapter extends BaseListAdapter<DownloadData> {

        private Context context;
        private IDrawablePullover imagePuller;


        public DownloadGameAdapter(Context context, List<DownloadData> dataList) {
            super(context, dataList);
            this.context = context;
            imagePuller = ImageLoader.getInstance();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            View view;
            // Recycled rows carry the ViewHolder2 that was set as their tag when the row was first
            // inflated.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder2) view.getTag();
            } else {
                holder = new ViewHolder2();
                view = LayoutInflater.from(context).inflate(R.layout.downloadgame_item, parent, false);
                view.setTag(holder);
                holder.bindViews(view);
            }

            holder.bindData(getItem(position));

            return view;
        }

        class ViewHolder2 {
            public ImageView icon;
            public TextView nameView;
            public TextView sizeView;
            public TextView progressView;
            private ClipDrawable progressDrawable;

            public void bindViews(View view) {
                icon = (ImageView) view.findViewById(R.id.img);
                nameView = (TextView) view.findViewById(R.id.name);
                sizeView = (TextView) view.findViewById(R.id.size);
                progressView = (TextView) view.findViewById(R.id.progress);
                // Expects the progress view background to be a LayerDrawable whose layer R.id.clip
                // is a ClipDrawable; any other background throws here.
                progressDrawable = (ClipDrawable) ((LayerDrawable) progressView.getBackground()).findDrawableByLayerId(
                        R.id.clip);
            }

            /**
             * progress is in tenths of a percent: 537 shows 53% and sets level 5370 of the
             * ClipDrawable's 0 to 10000 range, while 1000 shows the install text with a full bar.
             */
            public void setProgress(int progress) {
                if (progress == 1000) {
                    progressView.setText(R.string.install_game);
                } else {
                    progressView.setText(String.format("%d%%", progress / 10));
                }
                progressDrawable.setLevel(progress * 10);
            }

            public void bindData(DownloadData data) {
                nameView.setText(data.getName());
                sizeView.setText(data.getSubName());
                // The sizes are converted from dp before being passed to the image loader.
                imagePuller.pullForImageView(Utils.getGameCenterValue(data.getPackName()), R.drawable.ad_default_small,
                        (Utils.dpToPxSimple(59.0F)), (Utils.dpToPxSimple(59.0F)), (Utils.dpToPxSimple(5.0F)), icon);

                // The tag lets DownloadButtonClickListener find this row's data.
                progressView.setTag(data);
                // The task's status (DownloadTaskDb). 2 shows open or install depending on whether
                // the package is installed, 1 (paused) and 5 (failed) show continue, 0 the percent
                // done, and any other value shows waiting.
                if (data.getStatus() == 2) {
                    if (Utils.isPackageInstalled(DownloadGameActivity.this, data.getPackName())) {
                        progressView.setText(R.string.open_game);
                    } else {
                        progressView.setText(R.string.install_game);
                    }
                } else if (data.getStatus() == 1 || data.getStatus() == 5) {
                    progressView.setText(R.string.continue_game);
                } else if (data.getStatus() == 0) {
                    progressView.setText(String.format("%d%%", data.getRetryCount()));
                } else {
                    progressView.setText(R.string.downloadgame_wait);
                }

                if (!TextUtils.isEmpty(data.getMd5()) && !TextUtils.isEmpty(data.getFileName())) {
                    progressDrawable.setLevel((int) (Float.parseFloat(data.getMd5()) / Float.parseFloat(data.getFileName()) * 10000));
                }
                // A new listener is set on every bind, so a recycled row always acts on its
                // current holder and tag.
                bindClickListener();
                // This replaces the level set above. retryCount holds the percent that the service
                // and onProgress store, so 53 gives 5300.
                progressDrawable.setLevel(data.getRetryCount() * 100);
            }

            public void bindClickListener() {
                progressView.setOnClickListener(new DownloadButtonClickListener(this));
            }

            DownloadGameActivity getActivity() {
                return DownloadGameActivity.this;
            }
        }
    }

    /**
     * Sends the package name with install and download flags to the server as request 80012; the
     * DataPullover is built on the main looper and the reply goes to ProtocolPullCallback.
     */
    public void reportDownload(String packname, String install, String download) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("PackName", packname);
        netWriter.append("Download", download);
        netWriter.append("Install", install);
        String url = netWriter.url(80012);

        DataPullover pullover = new DataPullover(Looper.getMainLooper());
        pullover.pull(DataPullover.Protocol.ACT, 80012, url, ProtocolData.BaseResponse.class, null, null,
                new ProtocolPullCallback(this), true);
    }

    public void registerPackageReceiver() {
        if (packageReceiver == null) {
            packageReceiver = new PackageAddedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // The package scheme is needed because ACTION_PACKAGE_ADDED broadcasts carry a package URI
        // as their data.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    public void unregisterPackageReceiver() {
        // Nulling the field makes a second call do nothing.
        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterPackageReceiver();
        super.onDestroy();
    }

    class PackageAddedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The scheme-specific part of a package URI is the package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                // Only tasks stored under type 18 are matched; installs of other packages are
                // ignored.
                DownloadData data = DbManager.getDownloadTaskDb().getDownloadData(18, packageName);
                if (data != null) {
                    // The install is reported even when the row is not in the list or not on
                    // screen.
                    reportDownload(packageName, "1", "1");
                    int pos = findItemPosition(data.getPackName());
                    if (pos == -1) {
                        return;
                    }
                    // 列表子视图按可见位置索引
                    View child = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                    if (child != null && child.getTag() != null && child.getTag() instanceof DownloadGameAdapter.ViewHolder2) {
                        ((DownloadGameAdapter.ViewHolder2) child.getTag()).progressView.setText(R.string.open_game);
                    }
                }
            }
        }
    }

    /**
     * Adds an install event to the service callbacks; DownloadStateListener implements it.
     */
    public interface GameDownloadCallback extends DownloadCallback {
        void onInstalled(String packName);
    }

}
