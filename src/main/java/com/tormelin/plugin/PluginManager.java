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

	public static boolean isInstalled(NdPlugInData.PlugInData plugindata)
	{
		int i = plugindata.getType();
		boolean flag = false;
		File file;
		switch (i)
		{
			case 1: // PDF插件
				file = new File(PluginManager.getLibPath(plugindata.getPackageName()));
				if (file.exists() && file.isFile())
					flag = true;
				break;

			case 2: // 字体
				flag = plugindata.getName().equals(ReadSettings.getInstance().getFontName());
				break;

			case 3: // 听书apk
				flag = com.tormelin.util.Utils.isPackageInstalled(ApplicationInit.appContext, plugindata.getPackageName());
				break;
		}
		return flag;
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

	public static void handleInstallRequest(int i, InstallCallback installcallback)
	{
		switch (i)
		{
			default:
				break;

			case 1:
				String s = PluginManager.getLibPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
				FileBytes.copyFile(PluginManager.getPdfFilePath(), s);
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

	public static String getLibPath(String s)
	{
		return getLibFile(System.mapLibraryName(s));
	}

	public static String getLibFile(String s)
	{
		return libDir + s;
	}

	public static String getPdfLibPath()
	{
		return getLibPath(NdPlugInData.PlugInInfo.PDF.PLUGIN_PDF);
	}

	public static String joinWithUnderscore(String s, String... as)
	{
		int i = as.length;
		for (int j = 0; j < i; j++)
			s = (new StringBuilder()).append(s).append("_").append(as[j]).toString();

		return s;
	}

	public static int getInstallState(int i, String s)
	{
		switch (i)
		{
			case 1:
				File file = new File(PluginManager.getLibPath(s));
				if (file.exists() && file.isFile())
					return 2;
				File pdffile = new File(PluginManager.getPdfFilePath());
				if (pdffile.exists() && pdffile.isFile())
					return 1;
				File afile[] = PluginManager.listLibFiles(libDir);
				return afile != null && afile.length > 0 ? 3 : 0;

			case 3:
				if (com.tormelin.util.Utils.isPackageInstalled(ApplicationInit.appContext, s))
					return 2;
				File apkfile = new File(PluginManager.getListenApkPath());
				return !apkfile.exists() || !apkfile.isFile() ? 0 : 1;
		}
		return 0;
	}

	public static String getTempImagePath(int i, String s)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("/temp");
		switch (i)
		{
			case 1:
				stringbuffer.append("/pdf");
				break;

			case 2:
				stringbuffer.append("/font");
				break;

			case 3:
				stringbuffer.append("/listen");
				break;
		}
		return StoragePaths.getWritablePath(stringbuffer.append((new StringBuilder()).append("/").append(s).append(".png").toString()).toString(), 20 * 1024 * 1024);
	}

	public static byte[] readAll(InputStream inputstream) throws IOException
	{
		ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
		byte abyte0[] = new byte[1024];
		int i;
		while ((i = inputstream.read(abyte0)) != -1)
			bytearrayoutputstream.write(abyte0, 0, i);
		return bytearrayoutputstream.toByteArray();
	}

	public static boolean loadNativeLibrary(String s)
	{
		boolean flag = false;
		if (!TextUtils.isEmpty(s))
		{
			File file = new File(libDir);
			try
			{
				System.load((file.listFiles(new SoFileFilter(".*mupdf_java_*_*\\.so$"))[0]).getPath());
				flag = true;
			}
			catch (Throwable throwable)
			{
				LogUtil.e(throwable);
			}
		}
		return flag;
	}

	public static void deleteLibFiles()
	{
		File afile[] = PluginManager.listLibFiles(libDir);
		if (afile != null && afile.length > 0)
		{
			int i = afile.length;
			for (int j = 0; j < i; j++)
				afile[j].delete();

		}
	}

	public static void deleteDownloadedFiles()
	{
		File afile[] = PluginManager.listLibFiles(PluginManager.getDownloadDir());
		if (afile != null && afile.length > 0)
		{
			int i = afile.length;
			for (int j = 0; j < i; j++)
				afile[j].delete();

		}
	}

	public static File[] listLibFiles(String s)
	{
		File file = new File(s);
		return file.listFiles(new SoFileFilter(".*mupdf_java_*_*\\.so$"));
	}

	public static final long EXPIRE_MS = 259200000L;
	public static final String libDir;
	private static PluginManager instance;
	private int densityDpi;
	private static AtomicBoolean installing = new AtomicBoolean(false);

	static 
	{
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
		public boolean accept(File file, String s)
		{
			return s.matches(pattern);
		}

		private String pattern;

		public SoFileFilter(String s)
		{
			super();
			pattern = s;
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
