/*
 * Mutable holder for one cached entry; FavoriteCache lookups return its time.
 */
package com.tormelin.favorite;

public class FavoriteRecord
{
	public String path;

	public String title;

	public long time;
}
