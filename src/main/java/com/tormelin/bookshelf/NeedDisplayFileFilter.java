/*
 * Accepts a file only when the wrapped BookShelfFileFilter classifies it as NeedDisplay; every
 * other classification is rejected.
 */
package com.tormelin.bookshelf;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件过滤器
 */
final class NeedDisplayFileFilter implements FileFilter {
    final BookShelfFileFilter filter;

    NeedDisplayFileFilter(BookShelfFileFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean accept(File file) {
        return BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay == filter.filterType(file);
    }
}
