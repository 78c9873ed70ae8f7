/*
 * Chooses a per-device brightness profile once, when getInstance first loads the holder class, by
 * matching Build.MODEL against four known model entries. A match on one of the first three entries
 * sets a brightness offset and marks brightness adjustable, and the first entry also marks gamma
 * adjustable. A match on the fourth entry sets a tint value instead. getBrightnessOffset and
 * getTintValue return 0 unless the matching flag is set. correctBrightness converts values only
 * for the meizu_m9 entry.
 */
package com.tormelin.common;

import android.os.Build;

/**
 * 根据不同的硬件设备调整调节背光亮度的方式和幅度
 * 
 */
public class DeviceBrightnessProfile {

	private static class DeviceProfileHolder {
		public static final DeviceBrightnessProfile INSTANCE = new DeviceBrightnessProfile();
	}

	private static class DeviceModelInfo {
		public String modelName;
		public float brightnessOffset;
		public int tint;

		public DeviceModelInfo() {
		}

		public DeviceModelInfo(String name, float offset) {
			modelName = name;
			brightnessOffset = offset;
		}

		public DeviceModelInfo(String name, float offset, int tint) {
			modelName = name;
			brightnessOffset = offset;
			this.tint = tint;
		}

		@Override
		public boolean equals(Object obj) {
			boolean equal = super.equals(obj);
			if (!equal && obj != null && obj instanceof DeviceModelInfo) {
				String name = ((DeviceModelInfo) obj).modelName;
				// Matches when this name equals the other name or starts with it. For example, any
				// model string that begins with M032 matches the m032 entry, and the constructor
				// takes the first entry that matches in its listed order.
				equal = modelName.equals(name) || modelName.startsWith(name);
			}
			return equal;
		}
	}

	/**
	 * 各硬件厂商编号
	 */
	private static class DeviceModels {
		public static final DeviceModelInfo zteU880 = new DeviceModelInfo(
				"ZTE-U V880", 1.0f / 17.0f);
		public static final DeviceModelInfo mi1s = new DeviceModelInfo("MI 1S",
				1.0f / 100.0f);
		public static final DeviceModelInfo meizuM9 = new DeviceModelInfo(
				"meizu_m9", 1.0f / 25.0f);
		public static final DeviceModelInfo m032 = new DeviceModelInfo("M032",
				0.0f, 0x9b);
	}

	public static DeviceBrightnessProfile getInstance() {
		return DeviceProfileHolder.INSTANCE;
	}

	/**
	 * Holds the detected model name and receives the offset or tint copied from whichever entry
	 * matched.
	 */
	private DeviceModelInfo deviceInfo = new DeviceModelInfo();
	private boolean brightnessAdjustable;
    private boolean gammaAdjustable;
    private boolean m032Adjustable;

	private DeviceBrightnessProfile() {
		deviceInfo.modelName = android.os.Build.MODEL;
		deviceInfo.brightnessOffset = 0;
		brightnessAdjustable = false;
		gammaAdjustable = false;
		m032Adjustable = false;
		if (deviceInfo.equals(DeviceModels.zteU880)) {
			brightnessAdjustable = true;
			gammaAdjustable = true;
			deviceInfo.brightnessOffset = DeviceModels.zteU880.brightnessOffset;
		} else if (deviceInfo.equals(DeviceModels.mi1s)) {
			brightnessAdjustable = true;
			deviceInfo.brightnessOffset = DeviceModels.mi1s.brightnessOffset;
		} else if (deviceInfo.equals(DeviceModels.meizuM9)) {
			brightnessAdjustable = true;
			deviceInfo.brightnessOffset = DeviceModels.meizuM9.brightnessOffset;
		}else if(deviceInfo.equals(DeviceModels.m032)){
			m032Adjustable = true;
			deviceInfo.tint = DeviceModels.m032.tint;
		}
	}

	public DeviceModelInfo getDeviceInfo() {
		return deviceInfo;
	}

	public boolean getBrightnessAdjustable() {
		return brightnessAdjustable;
	}

	public boolean getGammaAdjustable() {
		return gammaAdjustable;
	}
	
	public boolean getM032Adjustable() {
		return m032Adjustable;
	}

	public float getBrightnessOffset() {
		return brightnessAdjustable ? deviceInfo.brightnessOffset : 0.0f;
	}

	public int getTintValue() {
		return m032Adjustable ? deviceInfo.tint : 0;
	}
	
	/**
	 * 将系统返回的亮度值转换为设置值
	 */
	public float correctBrightness(float current) {
		if (deviceInfo.equals(DeviceModels.meizuM9)) {
			// Maps a 0..1 system value into 0.47..1. For example, 0 becomes 0.47, 0.5 becomes
			// 0.735 and 1 stays 1.
			return 0.47f + current * 0.53f;
		}
		return current;
	}

	public int correctBrightness(int current) {
		if (deviceInfo.equals(DeviceModels.meizuM9)) {
			// Applies the inverse mapping on a 0..255 scale. For example, 200 gives (0.784 - 0.47)
			// / 0.53 * 255 ≈ 151, and 255 stays 255. Inputs up to about 120 give 0, either by
			// truncation or by the clamp below.
			current = (int) ((current / 255f - 0.47) / 0.53f * 255);
			if (current < 0) {
				current = 0;
			}
		}
		return current;
	}
}
