/*
 * Bundles the settings that one reading session starts with: a title, cover and source URLs, and
 * three display flags, all set by the constructor. The URLs and flags are also public fields, so
 * callers may change them later, while the title can only be read.
 */
package com.tormelin.cartoon.config;

/**
 * 阅读时配置
 */
public class ReadOptions {
	
	/**
	 * Private, unlike the other fields, so only the constructor sets it.
	 */
	private String title;
	public String coverUrl;
	public String sourceUrl;
	
	/** 是否为漫画为vertical状态 */
	public boolean verticalMode = false;
	
	/** 是否有了进入全屏的标记*/
	public boolean fullScreen  = false;
	
	/** 是否为自动滑动 */
	public boolean autoScroll = false;
	
	/**
	 * 阅读时配置
	 * 
	 * @param title
	 * @param coverUrl
	 * @param sourceUrl
	 * @param verticalMode
	 * @param fullScreen
	 * @param autoScroll
	 */
	public ReadOptions(String title, String coverUrl,String sourceUrl,
			boolean verticalMode, boolean fullScreen,
			boolean autoScroll) {
		this.title = title;
		this.coverUrl = coverUrl;
		this.sourceUrl = sourceUrl;
		this.verticalMode = verticalMode;
		this.fullScreen = fullScreen;
		this.autoScroll = autoScroll;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public boolean isVerticalMode() {
		return verticalMode;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isAutoScroll() {
		return autoScroll;
	}

}
