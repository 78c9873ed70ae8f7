package com.tormelin.browser.sort;

import android.content.Context;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.browser.iconifiedText.IconifiedTextItem;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders file and entry names as a reader expects chapters: runs of digits compare by their value
 * ("2.txt" before "10.txt"), the rest in the order of the device's language, ignoring case. It
 * takes names, files, shelf items and list lines.
 */
public class FileNameComparator implements Comparator<Object> {
	private final Collator collator;

	public FileNameComparator(Context context) {
		Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
		collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
		collator.setStrength(Collator.SECONDARY);
	}

	static String nameOf(Object o) {
		if (o instanceof File) {
			return ((File) o).getName();
		}
		if (o instanceof IconifiedTextItem) {
			return ((IconifiedTextItem) o).getText();
		}
		if (o instanceof BookShelfItemHelper.BookShelfItem) {
			return ((BookShelfItemHelper.BookShelfItem) o).fileName;
		}
		return o == null ? "" : o.toString();
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames(nameOf(lhs), nameOf(rhs), collator);
	}

	static int compareNames(String a, String b, Collator collator) {
		if (a == null) {
			a = "";
		}
		if (b == null) {
			b = "";
		}
		int i = 0;
		int j = 0;
		while (i < a.length() && j < b.length()) {
			char ca = a.charAt(i);
			char cb = b.charAt(j);
			if (Character.isDigit(ca) && Character.isDigit(cb)) {
				int si = i;
				int sj = j;
				while (i < a.length() && Character.isDigit(a.charAt(i))) {
					i++;
				}
				while (j < b.length() && Character.isDigit(b.charAt(j))) {
					j++;
				}
				String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
				String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
				if (na.length() != nb.length()) {
					return na.length() - nb.length();
				}
				int c = na.compareTo(nb);
				if (c != 0) {
					return c;
				}
			} else {
				int si = i;
				int sj = j;
				while (i < a.length() && !Character.isDigit(a.charAt(i))) {
					i++;
				}
				while (j < b.length() && !Character.isDigit(b.charAt(j))) {
					j++;
				}
				int c = collator.compare(a.substring(si, i), b.substring(sj, j));
				if (c != 0) {
					return c;
				}
			}
		}
		return (a.length() - i) - (b.length() - j);
	}
}
