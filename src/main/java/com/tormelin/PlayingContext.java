package com.tormelin;

import android.app.Activity;

/**
 * The reading screen whose book was being read aloud when it stopped showing: the playback goes on
 * for it in the background.
 */
public class PlayingContext {

	public static Activity activity;
}
