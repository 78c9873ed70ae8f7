package com.tormelin.bookread.text;

import java.io.Serializable;

import com.tormelin.lib.netreader.NovelChargeInfo;

/**
 * What a chapter load hands to the viewer's handler: the direction of the jump, the chapter file,
 * the scroll, play and animation state to keep, and the charge info of an unpaid chapter.
 */
public class OnlineHanderObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean jumpToNext;
	private boolean jumpToPrev;
	private boolean autoScroll;
	private int autoPlayBookState;
	private boolean needAnim;
	private String path;
	private String jumpFlag;
	private NovelChargeInfo novelChargeInfo;

	public boolean isJumpToNext() {
		return jumpToNext;
	}

	public void setJumpToNext() {
		jumpToNext = true;
		jumpToPrev = false;
	}

	public boolean isJumpToPrev() {
		return jumpToPrev;
	}

	public void setJumpToPrev() {
		jumpToPrev = true;
		jumpToNext = false;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public int getAutoPlayBookState() {
		return autoPlayBookState;
	}

	public void setAutoPlayBook(int autoPlayBookState) {
		this.autoPlayBookState = autoPlayBookState;
	}

	public boolean isNeedAnim() {
		return needAnim;
	}

	public void setNeedAnim(boolean needAnim) {
		this.needAnim = needAnim;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getJumpFlag() {
		return jumpFlag;
	}

	public void setJumpFlag(String jumpFlag) {
		this.jumpFlag = jumpFlag;
	}

	public NovelChargeInfo getNovelChargeInfo() {
		return novelChargeInfo;
	}

	public void setNovelChargeInfo(NovelChargeInfo novelChargeInfo) {
		this.novelChargeInfo = novelChargeInfo;
	}
}
