package com.tormelin.chat.smiley;

/**
 * A smiley that the user picked: its tip (the "[name]" text that stands for it), its name, the
 * path of its picture and when it was picked. The reading history keeps the recent ones.
 */
public class SmileyRecord {

	public String tip;

	public String name;

	public String path;

	public long time;
}
