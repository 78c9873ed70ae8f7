package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * The sibling files of one kind: kind is the string array of its file endings (R.array.fileEnding*);
 * folders are left out.
 */
class TypeFilter implements FileFilter {
    private final BookFileOpener opener;
    private final String[] endings;

    TypeFilter(BookFileOpener opener, int kind) {
        this.opener = opener;
        endings = opener.activity.getResources().getStringArray(kind);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && opener.endsWithAny(file.getName().toLowerCase(), endings);
    }
}
