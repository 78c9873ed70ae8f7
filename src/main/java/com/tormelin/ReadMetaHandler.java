package com.tormelin;

/** The timing of the home screen's start: when it began and how long it took to show. */
public class ReadMetaHandler {

	/** When the home screen began to start, in milliseconds since the epoch. */
	public static long launchTime;

	/** How long the home screen took to show, in milliseconds. */
	public static long launchCost;
}
