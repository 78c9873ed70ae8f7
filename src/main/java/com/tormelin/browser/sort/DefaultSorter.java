package com.tormelin.browser.sort;

import java.text.Collator;
import java.util.Locale;

/**
 * Sort setting 0: by name (A-Z).
 */
public class DefaultSorter extends FileSorter<Object> {
	private final Collator collator = Collator.getInstance(Locale.getDefault());

	public DefaultSorter() {
		collator.setStrength(Collator.SECONDARY);
	}

	@Override
	protected int compareItems(Object lhs, Object rhs) {
		return FileNameComparator.compareNames(FileNameComparator.nameOf(lhs), FileNameComparator.nameOf(rhs), collator);
	}
}
