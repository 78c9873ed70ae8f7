/*
 * Maps the running device to a Machine constant whose column count defaults to 3. After the first
 * failed lookup the search is skipped for the rest of the process.
 */
package com.tormelin.bookshelf;

import android.os.Build;

public class BookShelfDisplayUtils {

	public static enum Machine {
		LeEco_LEX720, LeEco_Le_X620, BIG_BANG_666(666);

		int col = 3;

		Machine(int col) {
			this.col = col;
		}

		Machine() {

		}

		public int getCol() {
			return col;
		}
	}

	private static boolean machineSearchFaild;

	public static Machine getMachine() {

		if (!machineSearchFaild) {

			try {
				// For example, brand "LeEco" and model "Le X620" give "LeEco_Le_X620"; valueOf
				// throws for any name that is not listed.
				return Machine.valueOf(Build.BRAND.replaceAll(" ", "_") + "_"
						+ Build.MODEL.replaceAll(" ", "_"));
			} catch (Exception e) {
				machineSearchFaild = true;
			}
		}
		return null;
	}

}
