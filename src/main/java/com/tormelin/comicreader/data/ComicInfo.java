package com.tormelin.comicreader.data;

/**
 * A comic book's information, as ComicContract.PagePresenter (another version's page reader, which
 * nothing implements) names it; nothing reads its members.
 */
public class ComicInfo {
}
