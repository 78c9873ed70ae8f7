/*
 * Sorts a scanned file into one of three kinds: hidden, shown, or kept in the list but not shown.
 * Checks run in a fixed order and the first match wins: exclusion names, then inclusion names,
 * then directories, then book extensions. A null or missing file, or one that matches nothing, is
 * NoNeed.
 */
package com.tormelin.bookshelf;

import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;

/**
 * 书架扫描文件的过滤器
 */
public class BookShelfFileFilter
{
	private String[] noNeedNames;
	private String[] extensions;
	private String[] includeNames;

	public BookShelfFileFilter(String[] noNeedNames, String[] includeNames, String[] extensions)
	{
		this.noNeedNames = noNeedNames;
		this.includeNames = includeNames;
		this.extensions = extensions;
	}

	/**
	 * 文件类型
	 */
	public enum BookShelfFilterTypes
	{
		NoNeed, // 不需要显示
		NeedDisplay, // 需要显示
		NoDisplayButInclude, // 不显示，但是要存储到List中
	}

	/**
	 * 文件过滤
	 */
	public BookShelfFilterTypes filterType(File file)
	{
		BookShelfFilterTypes filterType = BookShelfFilterTypes.NoNeed;

		// 目录不存在，不显示
		if (file == null || !file.exists())
		{
			return filterType;
		}

		String fileName = file.getName();
		String parentPath = file.getParent();
		String storagePathName = StoragePaths.getRootPath();

		// 是否需要滤除
		if (noNeedNames != null && noNeedNames.length > 0)
		{
			for (int j = 0; j < noNeedNames.length; j++)
			{
				// 即使文件名不同，但是如果是readme_v开头，txt结尾，也过滤
				if ((((parentPath != null && parentPath.equals(storagePathName)) // 只针对存储根目录过滤
						|| (parentPath != null)) // 现在过滤全部
						&& fileName.equalsIgnoreCase(noNeedNames[j]))
						|| (fileName.toLowerCase().startsWith("readme_v") && fileName.toLowerCase().endsWith(".txt")))
				{
					return BookShelfFilterTypes.NoNeed;
				}
			}
		}

		// 是否需要保留
		if (includeNames != null && includeNames.length > 0)
		{
			for (int j = 0; j < includeNames.length; j++)
			{
				if (fileName.equalsIgnoreCase(includeNames[j]))
				{
					return BookShelfFilterTypes.NoDisplayButInclude;
				}
			}
		}

		// 是否是目录
		if (file.isDirectory())
		{
			return BookShelfFilterTypes.NeedDisplay;
		}

		// 是否是导入书籍
		if (extensions != null && extensions.length > 0)
		{
			for (String extension : extensions)
			{
				// Only the file name is lowercased, so extensions must be given in lower case:
				// "Book.TXT" matches ".txt" but not ".TXT".
				if (fileName.toLowerCase().endsWith(extension))
				{
					return BookShelfFilterTypes.NeedDisplay;
				}
			}
		}
		return filterType;
	}
}
