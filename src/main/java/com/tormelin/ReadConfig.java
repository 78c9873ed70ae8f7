package com.tormelin;

/**
 * How the reading screen is built: its menu panels are drawn by the text panel (TextDraw), which
 * then tells whether one shows.
 */
public class ReadConfig {

	private static final ReadConfig instance = new ReadConfig();

	public static ReadConfig getInstance() {
		return instance;
	}

	/** Whether the panels are drawn by the text panel rather than shown as views of their own. */
	public boolean isDrawnPanel() {
		return true;
	}
}
