package com.tormelin.util;

import android.text.TextUtils;

import com.tormelin.changdulib.env.LibEnvironment;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * The switch of the push and host mapping that the online config sets: "umeng_switch" (1 on,
 * 0 off) and "umeng_push_interval" (hours between push checks). Until the config holds the
 * switch it counts as not initialized.
 */
public class UmengSwitch {

	private static final String KEY_SWITCH = "umeng_switch";

	private static final String KEY_INTERVAL = "umeng_push_interval";

	private static UmengSwitch instance;

	private Boolean switchStatus;

	private long interval;

	public static synchronized UmengSwitch getInstance() {
		if (instance == null)
			instance = new UmengSwitch();
		instance.load();
		return instance;
	}

	private void load() {
		if (LibEnvironment.getContext() == null)
			return;
		OnlineConfigAgent agent = OnlineConfigAgent.getInstance();
		String status = agent.getConfigParams(LibEnvironment.getContext(), KEY_SWITCH);
		if (!TextUtils.isEmpty(status))
			switchStatus = Boolean.valueOf("1".equals(status.trim()) || "true".equalsIgnoreCase(status.trim()));
		String hours = agent.getConfigParams(LibEnvironment.getContext(), KEY_INTERVAL);
		if (!TextUtils.isEmpty(hours)) {
			try {
				interval = Long.parseLong(hours.trim()) * 60 * 60 * 1000;
			} catch (NumberFormatException e) {
				interval = 0;
			}
		}
	}

	/** Whether the online config has set the switch. */
	public boolean isInitialized() {
		return switchStatus != null;
	}

	public Boolean getSwitchStatus() {
		return switchStatus == null ? Boolean.FALSE : switchStatus;
	}

	/** Whether the switch is on with an interval of its own for the push checks. */
	public boolean isEnabled() {
		return getSwitchStatus().booleanValue() && interval > 0;
	}

	/** The interval of the push checks in ms; 0 when the config gives none. */
	public long getInterval() {
		return interval;
	}
}
