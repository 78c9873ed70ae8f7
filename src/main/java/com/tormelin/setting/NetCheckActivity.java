package com.tormelin.setting;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Checks the network to the app's servers: each host (the request server and the picture server)
 * is tried a few times, and the screen shows the share of tries lost and the average delay.
 */
public class NetCheckActivity extends BaseActivity {

	private static final int TRIES = 4;
	private static final int TIMEOUT_MS = 2000;

	TextView resultView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_check);
		((NavigationBar) findViewById(R.id.navigationBar)).setTitle(getString(R.string.net_check_title));
		resultView = (TextView) findViewById(R.id.net_check_result);
		findViewById(R.id.btn_net_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCheck();
			}
		});
		startCheck();
	}

	final void startCheck() {
		resultView.setText(R.string.net_check_running);
		new PingTask().execute(AppConfig2.apiReqUrls, AppConfig2.imgBaseUrl);
	}

	/** Tries one host; the name of a host that can't be resolved is given with all tries lost. */
	static PingResult ping(String url) {
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host)) {
			host = url;
		}
		int lost = 0;
		long total = 0;
		for (int i = 0; i < TRIES; i++) {
			long start = System.currentTimeMillis();
			try {
				if (InetAddress.getByName(host).isReachable(TIMEOUT_MS)) {
					total += System.currentTimeMillis() - start;
				} else {
					lost++;
				}
			} catch (Exception e) {
				lost++;
			}
		}
		int answered = TRIES - lost;
		return new PingResult(host, (float) lost / TRIES, answered == 0 ? 0 : (float) total / answered);
	}

	class PingTask extends AsyncTask<String, Void, ArrayList<PingResult>> {

		@Override
		protected ArrayList<PingResult> doInBackground(String... urls) {
			ArrayList<PingResult> results = new ArrayList<PingResult>();
			for (String url : urls) {
				if (!TextUtils.isEmpty(url)) {
					results.add(ping(url));
				}
			}
			return results;
		}

		@Override
		protected void onPostExecute(ArrayList<PingResult> results) {
			StringBuilder text = new StringBuilder();
			for (PingResult result : results) {
				text.append(result).append('\n');
			}
			resultView.setText(text.toString());
		}
	}
}
