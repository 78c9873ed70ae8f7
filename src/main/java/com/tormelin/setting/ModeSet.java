package com.tormelin.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The screen settings that power saving chooses for a battery level: the brightness (0..255) and
 * the level, in percent, that they were chosen for. A screen keeps them across a restart.
 */
public class ModeSet implements Parcelable {

	public int brightness;

	public int batteryLevel;

	public ModeSet(int brightness, int batteryLevel) {
		this.brightness = brightness;
		this.batteryLevel = batteryLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(brightness);
		dest.writeInt(batteryLevel);
	}

	public static final Creator<ModeSet> CREATOR = new Creator<ModeSet>() {
		@Override
		public ModeSet createFromParcel(Parcel source) {
			return new ModeSet(source.readInt(), source.readInt());
		}

		@Override
		public ModeSet[] newArray(int size) {
			return new ModeSet[size];
		}
	};
}
