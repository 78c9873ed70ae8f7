/*
 * Orders directories before files, and sorts each group by name ignoring case. As a raw Comparator
 * it casts both arguments to File, so any other type throws ClassCastException.
 */
package com.tormelin.bookshelf;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
	    public int compareFiles(File f1, File f2) {
	        if (f1.isDirectory()) {
	            if (f2.isDirectory())
	                return f1.getName().compareToIgnoreCase(f2.getName());
	            else
	                return -1;
	        } else {
	            if (f2.isDirectory())
	                return 1;
	            else
	                return f1.getName().compareToIgnoreCase(f2.getName());
	        }
	    }
	    public int compare(Object lhs, Object rhs) {
	        return compareFiles((File) lhs, (File) rhs);
	    }
	}
