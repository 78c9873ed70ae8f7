package com.tormelin.home;

import android.text.TextUtils;

/**
 * A custom splash picture that the server announced: when it shows (beginTime to endTime), for
 * how many seconds, its link, where its picture was saved, and how it is shown and clicked.
 */
public class AdvItem {

	public long id;

	public String beginTime;

	public String endTime;

	/** Seconds that the picture shows. */
	public long duration;

	public String href;

	public String imgSrc;

	/** Where the downloaded picture is. */
	public String imgPath;

	public String isFullScreen;

	/** The ad slot id. */
	public String gdsId;

	public String showTimes;

	/** 1 jumps on by itself after the picture's time, without the platform icon. */
	public int displayType;

	/** How a touch on the picture is reported. */
	public int clickType;

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AdvItem)) {
			return false;
		}
		AdvItem other = (AdvItem) o;
		return id == other.id && duration == other.duration
				&& TextUtils.equals(beginTime, other.beginTime)
				&& TextUtils.equals(endTime, other.endTime)
				&& TextUtils.equals(href, other.href)
				&& TextUtils.equals(imgSrc, other.imgSrc)
				&& TextUtils.equals(gdsId, other.gdsId);
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32)) * 31 + (imgSrc == null ? 0 : imgSrc.hashCode());
	}
}
