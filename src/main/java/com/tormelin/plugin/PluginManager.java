/*
 * Static helpers that locate, install, probe and remove plugin files, plus a lazily created
 * singleton that only caches the screen density. A type 1 (PDF) library goes from a file in the
 * writable download directory, named by System.mapLibraryName, into libDir, where isInstalled and
 * getInstallState look for it. A type 3 plugin is an APK installed from the download directory.
 * The installing flag is set after a type 1 copy and cleared only through clearInstalling.
 */
package com.tormelin.plugin;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public class PluginManager
{

	public PluginManager()
	{
		densityDpi = ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Lazily creates the single instance, checking again under the class lock so that concurrent
	 * first calls build only one.
	 */
	public static PluginManager getInstance()
	{
		if (instance == null)
		{
			synchronized (PluginManager.class)
			{
				if (instance == null)
					instance = new PluginManager();
			}
		}
		return instance;
	}

	public int getDensityDpi()
	{
		return densityDpi;
	}

	/**
	 * Type 1 counts as installed when its library file exists in libDir, type 2 when its name
	 * equals the current reader font, and type 3 when its package is installed. Any other type
	 * reports false.
	 */
	public static boolean isInstalled(NdPlugInData.PlugInData plugInData)
	{
		int type = plugInData.getType();
		boolean installed = false;
		File file;
		switch (type)
		{
			case 1: // PDF插件
				file = new File(PluginManager.getLibPath(plugInData.getPackageName()));
				if (file.exists() && file.isFile())
					installed = true;
				break;

			case 2: // 字体
				installed = plugInData.getName().equals(ReadSettings.getInstance().getFontName());
				break;

			case 3: // 听书apk
				installed = com.tormelin.util.Utils.isPackageInstalled(ApplicationInit.appContext, plugInData.getPackageName());
				break;
		}
		return installed;
	}

	public static String getPdfFilePath()
	{
		return StoragePaths.getWritablePath((new StringBuilder()).append("/download/").append(System.mapLibraryName(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF)).toString(), 20 * 1024 * 1024);
	}

	public static String getDownloadDir()
	{
		return StoragePaths.getWritablePath("/download/", 20 * 1024 * 1024);
	}

	public static String getListenApkPath()
	{
		return StoragePaths.getWritablePath((new StringBuilder()).append("/download/").append(NdPlugInData.PlugInInfo.PDF.PLUGIN_LISTEN).append(".apk").toString(), 20 * 1024 * 1024);
	}

	/**
	 * Type 1 copies the downloaded library into libDir, deletes the download and sets the
	 * installing flag. Type 3 hands the listen APK to the installer.
	 */
	public static void handleInstallRequest(int type, InstallCallback callback)
	{
		switch (type)
		{
			default:
				break;

			case 1:
				String libPath = PluginManager.getLibPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
				FileBytes.copyFile(PluginManager.getPdfFilePath(), libPath);
				FileBytes.deleteFile(new File(PluginManager.getPdfFilePath()));
				installing.set(true);
				break;

			case 3:
				Utils.installApk(ApplicationInit.appContext, getListenApkPath());
				break;
		}
	}

	public static boolean isInstalling()
	{
		return installing.get();
	}

	public static void clearInstalling()
	{
		installing.set(false);
	}

	public static String getLibPath(String libName)
	{
		return getLibFile(System.mapLibraryName(libName));
	}

	public static String getLibFile(String fileName)
	{
		return libDir + fileName;
	}

	public static String getPdfLibPath()
	{
		return getLibPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
	}

	/**
	 * Appends each part after an underscore: ("a", "b", "c") gives "a_b_c", and with no parts the
	 * text comes back unchanged.
	 */
	public static String joinWithUnderscore(String text, String... parts)
	{
		int i = parts.length;
		for (int j = 0; j < i; j++)
			text = (new StringBuilder()).append(text).append("_").append(parts[j]).toString();

		return text;
	}

	/**
	 * The checks run in order, so an installed library wins over a pending download. Type 1
	 * reports INSTALLED, then DOWNLOADED, then EXTRACTED if any matching .so file is in libDir.
	 * Type 3 reports INSTALLED or DOWNLOADED, and any other type is NONE.
	 */
	public static int getInstallState(int type, String packageName)
	{
		switch (type)
		{
			case 1:
				File file = new File(PluginManager.getLibPath(packageName));
				if (file.exists() && file.isFile())
					return InstallStates.STATE_INSTALLED;
				File pdfFile = new File(PluginManager.getPdfFilePath());
				if (pdfFile.exists() && pdfFile.isFile())
					return InstallStates.STATE_DOWNLOADED;
				File libFiles[] = PluginManager.listLibFiles(libDir);
				return libFiles != null && libFiles.length > 0 ? InstallStates.STATE_EXTRACTED : InstallStates.STATE_NONE;

			case 3:
				if (com.tormelin.util.Utils.isPackageInstalled(ApplicationInit.appContext, packageName))
					return InstallStates.STATE_INSTALLED;
				File apkFile = new File(PluginManager.getListenApkPath());
				return !apkFile.exists() || !apkFile.isFile() ? InstallStates.STATE_NONE : InstallStates.STATE_DOWNLOADED;
		}
		return InstallStates.STATE_NONE;
	}

	/**
	 * Builds "/temp/<kind>/<name>.png" before resolving it to a writable path. For example, type 1
	 * and name x give "/temp/pdf/x.png", and an unknown type drops the kind segment.
	 */
	public static String getTempImagePath(int type, String name)
	{
		StringBuffer path = new StringBuffer();
		path.append("/temp");
		switch (type)
		{
			case 1:
				path.append("/pdf");
				break;

			case 2:
				path.append("/font");
				break;

			case 3:
				path.append("/listen");
				break;
		}
		return StoragePaths.getWritablePath(path.append((new StringBuilder()).append("/").append(name).append(".png").toString()).toString(), 20 * 1024 * 1024);
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and returns the bytes; the stream is left
	 * open.
	 */
	public static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int i;
		while ((i = in.read(buffer)) != -1)
			out.write(buffer, 0, i);
		return out.toByteArray();
	}

	/**
	 * libName is only checked for emptiness; the file loaded is the first one in libDir that
	 * matches the filter. A missing directory or no match throws, which is logged and returns
	 * false.
	 */
	public static boolean loadNativeLibrary(String libName)
	{
		boolean loaded = false;
		if (!TextUtils.isEmpty(libName))
		{
			File file = new File(libDir);
			try
			{
				System.load((file.listFiles(new SoFileFilter(".*mupdf_java_*_*\\.so$"))[0]).getPath());
				loaded = true;
			}
			catch (Throwable throwable)
			{
				LogUtil.e(throwable);
			}
		}
		return loaded;
	}

	/**
	 * Deletes every file in libDir that passes the library filter.
	 */
	public static void deleteLibFiles()
	{
		File libFiles[] = PluginManager.listLibFiles(libDir);
		if (libFiles != null && libFiles.length > 0)
		{
			int i = libFiles.length;
			for (int j = 0; j < i; j++)
				libFiles[j].delete();

		}
	}

	/**
	 * Uses the same filter, so only matching library files in the download directory are removed.
	 */
	public static void deleteDownloadedFiles()
	{
		File files[] = PluginManager.listLibFiles(PluginManager.getDownloadDir());
		if (files != null && files.length > 0)
		{
			int i = files.length;
			for (int j = 0; j < i; j++)
				files[j].delete();

		}
	}

	/**
	 * Returns null when dir cannot be listed, and every caller here checks for that.
	 */
	public static File[] listLibFiles(String dir)
	{
		File file = new File(dir);
		return file.listFiles(new SoFileFilter(".*mupdf_java_*_*\\.so$"));
	}

	public static final long EXPIRE_MS = 259200000L;
	public static final String libDir;
	private static PluginManager instance;
	private int densityDpi;
	private static AtomicBoolean installing = new AtomicBoolean(false);

	static 
	{
		// Always ends with a slash so file names can be appended directly.
		libDir = (StoragePaths.ROOT_PATH + StoragePaths.getAppFolder()) + "/lib/";
	}

	public static interface InstallCallback
	{
		public abstract void onInstalled();

	}

	public static final class SoFileFilter
		implements FilenameFilter
	{

		@Override
		public boolean accept(File dir, String name)
		{
			// String.matches requires the whole file name to match the pattern.
			return name.matches(pattern);
		}

		private String pattern;

		public SoFileFilter(String regex)
		{
			super();
			pattern = regex;
		}
	}

	public static final class InstallStates
	{
		public static final int STATE_DOWNLOADED = 1;
		public static final int STATE_EXTRACTED = 3;
		public static final int STATE_INSTALLED = 2;
		public static final int STATE_NONE = 0;
	}

}
