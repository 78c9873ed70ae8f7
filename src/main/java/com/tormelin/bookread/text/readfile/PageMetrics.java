/*
 * Holds a page's size, the screen y where its drawing starts and ends, its line range and page
 * number, a full-screen flag, and a marked point with an id. All of these are set and read through
 * plain accessors with no checks between them.
 */
package com.tormelin.bookread.text.readfile;

public class PageMetrics {
	/**
	 * 单页宽度<br>
	 */
	private int width;
	/**
	 * 单页高度<br>
	 */
	private int height;
	/**
	 * 单页绘制结束位置在屏幕上的Y值
	 */
	private int endY;
	/**
	 * 单页绘制起始位置在屏幕上的Y值
	 */
	private int startY;
	/**
	 * 是否为全屏显示<br>
	 */
	private boolean fullScreen;
	/**
	 * 当前所属页
	 */
	private int currentPage;
	
	/**
	 * 当前所定义的行的范围
	 */
	private int startLine;
	private int endLine;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		
		return height;
	}

	public int getEndY() {
		
		return endY;
	}

	public int getStartY() {
		
		return startY;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The end y comes before the start y in the arguments.
	 */
	public void setYRange(int endY, int startY) {
		this.endY = endY;
		this.startY = startY;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Both ends are stored as given; nothing checks that the start line is not after the end line.
	 */
	public void setLineRange(int startLine, int endLine) {
		this.startLine = startLine;
		this.endLine = endLine;
	}

	public int getStartLine() {
		return startLine;
	}
	
	public int getEndLine() {
		return endLine;
	}

	/**
	 * A marked point of a paragraph (its id and where it was drawn), as TxtParagraph keeps them.
	 */
	private int id;
	private int x;
	private int y;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
