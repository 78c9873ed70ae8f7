package com.tormelin.bookplayer;

/**
 * What the listen panel asks of the reader that shows it.
 */
public interface ListenPanelCallback {
	/** Listening goes on after a pause; the reading time counts again. */
	public void onResumeListen();

	/** Listening pauses. */
	public void onPauseListen();

	/** The reader moves to the part (0 to 1) of the chapter that the player has reached. */
	public void onRateChanged(float rate);

	public void onScreenChanged(int screen);

	/** The page has been spoken to its end; loadNext asks for the next page or chapter. */
	public void onPageEnd(boolean loadNext);

	public void onShowNotification();

	public void onHideNotification();

	public void onShowSettingDialog();

	public void onShowMenuDialog();

	/** Listening has ended. */
	public void onStopListen();

	/** The chapters' voice files are to be fetched. */
	public void onDownload();

	/** The panel is closed. */
	public void onExit();
}
