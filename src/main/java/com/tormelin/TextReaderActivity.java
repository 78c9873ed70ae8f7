/*
 * Reader activity that keeps the screen awake while it is visible and passes power-saving changes
 * to a PowerSavingHelper. An AtomicBoolean records whether keep-awake is on, so enable and restore
 * each take effect at most once per resume/pause pair. The state returned by
 * KeepAwakeHelper.enable is saved and handed back on restore.
 */
package com.tormelin;

import android.os.Bundle;

import com.tormelin.changdulib.Logger;
import com.tormelin.setting.power.KeepAwakeHelper;
import com.tormelin.setting.power.PowerSavingHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class TextReaderActivity extends ReaderActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keepAwakeFlag = new AtomicBoolean(false);
		powerHelper = new PowerSavingHelper(this);
	}

	protected void enableKeepAwake() {
		try {
			// The flag is null until onCreate has run.
			if (keepAwakeFlag != null) {
				// Only the first call after a restore enables keep-awake; if enabling throws, the
				// flag is reset so the next resume tries again.
				if (keepAwakeFlag.compareAndSet(false, true)) {
					savedPowerState = KeepAwakeHelper.enable(this);
				}
			}
		} catch (Exception e) {
			if (keepAwakeFlag != null) {
				keepAwakeFlag.compareAndSet(true, false);
			}
			Logger.error(e);
		}
	}

	private void restoreKeepAwake() {
		if (keepAwakeFlag != null) {
			// Restores only when enabling succeeded, and clears the flag so a repeated pause does
			// nothing.
			if (keepAwakeFlag.compareAndSet(true, false)) {
				KeepAwakeHelper.restore(this, savedPowerState);
			}
		}
	}

	private void reapplyPowerSetting() {
		// Runs right after enableKeepAwake in onResume and refreshes with the current duration
		// while the flag is set.
		if (keepAwakeFlag != null && keepAwakeFlag.get()) {
			KeepAwakeHelper.refresh(this, KeepAwakeHelper.getDuration(), savedPowerState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置屏幕常亮
		enableKeepAwake();
		reapplyPowerSetting();
		if (powerHelper != null) {
			powerHelper.refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 还原休眠状态
		restoreKeepAwake();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private PowerSavingHelper powerHelper;

	/**
	 * 切换省电模式
	 * 
	 * @param powerSaving 是否省电
	 */
	public void setPowerSaving(boolean powerSaving) {
		if (powerHelper != null) {
			powerHelper.setPowerSaving(powerSaving);
		}
	}

	private int savedPowerState;
	private AtomicBoolean keepAwakeFlag;
}
