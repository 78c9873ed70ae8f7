package com.tormelin.comicreader.data;

/**
 * A page of a comic chapter, as ComicContract's PagePresenter and PageView (another version's page
 * reader, which nothing implements) name it; nothing reads its members.
 */
public class ComicPageInfo {
}
