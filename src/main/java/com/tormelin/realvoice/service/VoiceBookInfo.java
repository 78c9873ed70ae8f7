package com.tormelin.realvoice.service;

/**
 * The voice book that the service plays, as the book request (1009) describes it.
 */
public class VoiceBookInfo {
	public String id;
	public String bookName;
	public String author;
	/** The reader's name. */
	public String sounder;
	public String coin;
	public String status;
	public String cover;
	public String coverImgUrl;
	public String desc;
	public String toReadUrl;
	/** 0 by chapter, 1 free, 2 bought whole. */
	public int payType;
	public int fullPrice;
	public int fullPriceOriginal;
}
