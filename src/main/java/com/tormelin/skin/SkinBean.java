/*
 * Holds one skin's display settings (fonts, colors, package name and url) together with the time
 * window in which it applies, and converts it to and from a JSON string. toString writes the same
 * keys that fromString reads, so a bean can be stored as text and restored. applyTime is not part
 * of the JSON, hashCode or equals. isWork and isOutDate format the current local time with the
 * same pattern and compare it, as text, against the beginTime and endTime strings.
 */
package com.tormelin.skin;

import com.tormelin.changdulib.util.StringUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The pattern is zero-padded with the most significant field first, so comparing two strings
	 * in this pattern as text gives the same order as comparing the times. beginTime and endTime
	 * must use this pattern too for isWork and isOutDate to give correct results.
	 */
	private static final String DateFormteString = "yyyy-MM-dd HH:mm:ss";

	public String beginTime;
	public String endTime;
	public String topFont;
	public String topOnFontColor;
	public String topOffFontColor;
	public String bottomFont;
	public String bottomOnFontColor;
	public String bottomOffFontColor;
	public String pageColor;
	public String packageName;
	public String url;
	public int skinId; 
	/**
	 * Not written by toString, not read by fromString, and ignored by equals and hashCode, so its
	 * value is lost in a JSON round trip.
	 */
	public int applyTime;

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("skinId", this.skinId);
			// With Android's JSONObject, putting a null value removes the key. A null string field
			// is therefore simply absent from the text, and optString brings it back as null in
			// fromString.
			json.put("beginTime", this.beginTime);
			json.put("endTime", this.endTime);
			json.put("topFont", this.topFont);
			json.put("topOnFontColor", this.topOnFontColor);
			json.put("topOffFontColor", this.topOffFontColor);
			json.put("bottomFont", this.bottomFont);
			json.put("bottomOnFontColor", this.bottomOnFontColor);
			json.put("bottomOffFontColor", this.bottomOffFontColor);
			json.put("pageColor", this.pageColor);
			json.put("packageName", this.packageName);
			json.put("url", this.url);
		} catch (JSONException e) {
			// The exception is only printed, and the JSON built so far is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Returns null for empty input. A missing string key leaves that field null. A missing skinId
	 * throws a JSONException that is caught here, so the result can be a bean with only the fields
	 * read before that key.
	 */
	public static SkinBean fromString(String str) {
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		SkinBean skin = null;
		try {
			// Malformed text makes this constructor throw; the catch below then returns null,
			// because no bean has been created yet.
			JSONObject json = new JSONObject(str);
			if (json != null) {
				skin = new SkinBean();
				skin.beginTime = json.optString("beginTime", null);
				skin.endTime = json.optString("endTime", null);
				skin.topFont = json.optString("topFont", null);
				skin.topOnFontColor = json.optString("topOnFontColor", null);
				skin.topOffFontColor = json.optString("topOffFontColor", null);
				skin.bottomFont = json.optString("bottomFont", null);
				skin.bottomOnFontColor = json.optString("bottomOnFontColor", null);
				skin.bottomOffFontColor = json.optString("bottomOffFontColor", null);
				skin.pageColor = json.optString("pageColor", null);
				skin.skinId = (Integer) json.get("skinId");
				skin.packageName = json.optString("packageName", null);
				skin.url = json.optString("url", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return skin;
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares with the usual multiplier of 31, counting
		// a null field as 0, so equal beans always get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((beginTime == null) ? 0 : beginTime.hashCode());
		result = prime * result
				+ ((bottomFont == null) ? 0 : bottomFont.hashCode());
		result = prime
				* result
				+ ((bottomOffFontColor == null) ? 0 : bottomOffFontColor
						.hashCode());
		result = prime
				* result
				+ ((bottomOnFontColor == null) ? 0 : bottomOnFontColor
						.hashCode());
		result = prime * result + ((endTime == null) ? 0 : endTime.hashCode());
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		result = prime * result
				+ ((pageColor == null) ? 0 : pageColor.hashCode());
		result = prime * result + skinId;
		result = prime * result + ((topFont == null) ? 0 : topFont.hashCode());
		result = prime
				* result
				+ ((topOffFontColor == null) ? 0 : topOffFontColor.hashCode());
		result = prime
				* result
				+ ((topOnFontColor == null) ? 0 : topOnFontColor.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires exactly the same class, so an instance of a subclass never equals a SkinBean.
		if (getClass() != obj.getClass())
			return false;
		SkinBean other = (SkinBean) obj;
		if (beginTime == null) {
			if (other.beginTime != null)
				return false;
		} else if (!beginTime.equals(other.beginTime))
			return false;
		if (bottomFont == null) {
			if (other.bottomFont != null)
				return false;
		} else if (!bottomFont.equals(other.bottomFont))
			return false;
		if (bottomOffFontColor == null) {
			if (other.bottomOffFontColor != null)
				return false;
		} else if (!bottomOffFontColor.equals(other.bottomOffFontColor))
			return false;
		if (bottomOnFontColor == null) {
			if (other.bottomOnFontColor != null)
				return false;
		} else if (!bottomOnFontColor.equals(other.bottomOnFontColor))
			return false;
		if (endTime == null) {
			if (other.endTime != null)
				return false;
		} else if (!endTime.equals(other.endTime))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		if (pageColor == null) {
			if (other.pageColor != null)
				return false;
		} else if (!pageColor.equals(other.pageColor))
			return false;
		if (skinId != other.skinId)
			return false;
		if (topFont == null) {
			if (other.topFont != null)
				return false;
		} else if (!topFont.equals(other.topFont))
			return false;
		if (topOffFontColor == null) {
			if (other.topOffFontColor != null)
				return false;
		} else if (!topOffFontColor.equals(other.topOffFontColor))
			return false;
		if (topOnFontColor == null) {
			if (other.topOnFontColor != null)
				return false;
		} else if (!topOnFontColor.equals(other.topOnFontColor))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	public boolean isOutDate() {
		boolean outDate = true;
		// A bean that lacks either bound counts as out of date.
		if (beginTime == null || endTime == null) {
			return true;
		}

		// The formatter gets no time zone or locale, so the device defaults apply.
		String currentDate = new SimpleDateFormat(DateFormteString)
				.format(Calendar.getInstance().getTime());

		// Returns false while now is at or before beginTime, so a skin that has not started yet is
		// not out of date. After beginTime, it is out of date only once now is past endTime. For
		// example, with the clock between the two bounds, the first comparison is positive, the
		// second is not, and the result is false.
		int serverTime = currentDate.compareTo(beginTime);
		if (serverTime <= 0) {
			outDate = false;
		} else {
			serverTime = currentDate.compareTo(endTime);
			if (serverTime <= 0) {
				outDate = false;
			}
		}
		return outDate;
	}

	public boolean isWork() {
		boolean work = false;
		// Without both bounds, a skin never counts as active.
		if (beginTime == null || endTime == null) {
			return false;
		}
		String currentDate = new SimpleDateFormat(DateFormteString)
				.format(Calendar.getInstance().getTime());
		// Both bounds are inclusive: a current time string equal to beginTime or to endTime still
		// counts as working.
		if (currentDate != null && currentDate.compareTo(beginTime) >= 0
				&& currentDate.compareTo(endTime) <= 0) {
			work = true;
		}
		return work;
	}

}
