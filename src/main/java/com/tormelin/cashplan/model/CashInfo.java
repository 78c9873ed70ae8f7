/*
 * Plain data holder for a cash summary: total, minimum, rate and notice, plus lists of mission,
 * profit and charge entries, each a nested class with public fields and no logic.
 */
package com.tormelin.cashplan.model;

import java.util.List;

public class CashInfo {

	public float total;
	public float minimum;
	public float rate;
	public String notice;

	public List<MissionInfo> missions;
	public List<ProfitInfo> profits;
	public List<ChargeInfo> charges;

	public static class MissionInfo {

		public float money;
		public String title;
		public String desc;
		public String url;


	}

	public static class ProfitInfo {

		public String profit;
		public String header;
		public String name;


	}

	public static class ChargeInfo {

		public float amount;
		public int icon;
		public String title;
		public String desc;


	}
}
