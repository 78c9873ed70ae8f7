package com.ralmetix.app;

/**
 * One cell of a pay screen's grid: an amount to buy, or a pay channel.
 */
public class ChooseMoneyItem {
	public String name = "";
	public String description = "";
	/** 1 bonus, 2 discount, 10 monthly, 11 quarterly (a long cell); 0 plain. */
	public int itemType;
	/** The amount, for an amount cell. */
	public int value;
	/** The channel's pay id, for a channel cell. */
	public String payId = "";
	public String label = "";
	public boolean isLastPay;
	public boolean isRecommended;
}
