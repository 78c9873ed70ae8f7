/*
 * Fetches the advertisement list from ZoneConfig's init-ad URL and keeps a locally saved copy of
 * it in step. pullAdvertisement checks the URL and its type. When asked, it first deletes the
 * files of the previously saved ads. It then gives the request to a DataPullover, whose response
 * goes to an AdvResponseListener holding this checker, the callback and the target paths. The
 * saved list is a JSON string read through Utils.getAdInfo: parseAdvList turns it into AdvItem
 * objects, buildAdvList turns protocol records into the same type, and isSameAsSaved compares the
 * two. Each instance owns its DataPullover, so release must be called when done.
 */
package com.tormelin.home;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvChecker implements AdvCheckListener {
	/**
	 * Created in initState, destroyed by release, and used for every pull this checker makes.
	 */
	DataPullover dataPuller;
	/**
	 * Set only by release; finalize reads it to log instances that were dropped without being
	 * released.
	 */
	private boolean released;
	
	/**
	 * Inner (non-static) class, so every instance is tied to an enclosing AdvChecker instance.
	 */
	public class AdvResult{
		public boolean cached;
		public ProtocolData.PandaRootInfo rootInfo;
	}
	public interface AdvCallback { 
		/**
		 * Called with success false and every other argument null or zero when pullAdvertisement
		 * stops before making a request.
		 */
		void onResult(boolean success, String message, long resultTime, AdvResult result, AdvItem requestedAd);
	}


	public AdvChecker() {
		initState();
	}

	private void initState() {
		dataPuller = new DataPullover();
		released = false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		
		// finalize runs only when the garbage collector reclaims the object, so a missing release
		// is logged late or possibly never.
		if (!released){
			Exception e = new IllegalStateException("AdvCheck has created, but never closed.");
			Logger.e(e);
		}
	}
	
	public void release(){
		released = true;
		dataPuller.destroy();
	}
	
	/**
	 * The callback may be null. The cache flag controls the clearing of old files here and is also
	 * passed on to AdvResponseListener.
	 */
	public void pullAdvertisement(Context context, final boolean cache, final AdvCallback callback){
		String adUrl = ZoneConfig.getInitAdvUrl();
		// A missing URL or puller ends the call with a failed callback and no request.
		if (TextUtils.isEmpty(adUrl) || dataPuller == null) {
			if (callback != null)
				callback.onResult(false, null, 0, null, null);
			return;
		}
		int urlType = StyleHelper.getUrlType(adUrl);
		// A URL type of -1 is treated as unusable and reported as failure in the same way.
		if (urlType == -1) {
			if (callback != null)
				callback.onResult(false, null, 0, null, null);
			return;
		}

		final String root_img_key = StoragePaths.getAbsolutePath("");
		final String root_img_path = StoragePaths.getAbsolutePath("/download/adv/91xmks.adv.root.img");
		final String img_path = StoragePaths.getAbsolutePath("");
		
		// Old ad images are deleted only for a cached pull, and always before the new request is
		// sent.
		if (cache){
			clearStaleAdv(root_img_key);
		}
	
		// The response is handled by AdvResponseListener, which receives this checker, the cache
		// flag, the context, the callback and the three paths.
		dataPuller.pull(
				DataPullover.Protocol.ACT,
				urlType,
				adUrl,
				ProtocolData.Response_1012.class,
				null,
				root_img_key,
				new AdvResponseListener(this, cache,
						context, callback, root_img_path, img_path,
						root_img_key) ,false);
	}
	
	/**
	 * The copy runs on a separate FileCopyThread, so this returns before copying finishes; empty
	 * paths are ignored.
	 */
	private void copyFile(String oldPathName, String newPathName) {
		if (!TextUtils.isEmpty(oldPathName) && !TextUtils.isEmpty(newPathName)) {
			new FileCopyThread(this,oldPathName,newPathName).start();
		}
	}

	/**
	 * Each of the two paths is skipped when it is empty or is not an existing regular file.
	 */
	private void deleteCachedFiles(String rootPath, String imgPath) {
		deleteFile(rootPath);
		deleteFile(imgPath);
	}
	
	/**
	 * Only existing regular files are removed; directories and missing paths are left untouched.
	 */
	final void deleteFile(String filePathName) {
		if (!TextUtils.isEmpty(filePathName)) {
			File file = new File(filePathName);
			if (file.exists() && file.isFile()) {
				FileBytes.delete(file);
			}
		}
	}
	final void renameFile(String oldPathName, String newPathName) {
		if (!TextUtils.isEmpty(oldPathName) && !TextUtils.isEmpty(newPathName)) {
		File file = new File(oldPathName);
				if (file.exists() && file.isFile()) {
					file.renameTo(new File(newPathName));
					}
				}
			}

	/**
	 * Returns true when no package name is given, when the package is not installed, or when
	 * Utils.isVersionNewer reports true for minVersion. It returns false only when the package is
	 * installed and that check is false.
	 */
	public static boolean needsRefresh(Context ctx, String pkgName, String minVersion) {
		if (TextUtils.isEmpty(pkgName))
			return true;

		if (!Utils.isPackageInstalled(ctx, pkgName) || Utils.isVersionNewer(pkgName, minVersion))
			return true;
		return false;
	}
	
	/**
	 * Copies each protocol record into an AdvItem, keeping the same order. filePath, when given,
	 * is a format pattern whose integer placeholder receives the index, so "/ads/%d.img" yields
	 * "/ads/0.img" for the first item. With null, imgPath stays unset. info must not be null.
	 */
	public List<AdvItem> buildAdvList(ArrayList<ProtocolData.PandaAdvInfo> info, String filePath) {
		ArrayList<AdvItem> list = new ArrayList<AdvItem>();
		
		for (int i = 0; i < info.size(); i++) {
			AdvItem advItem = new AdvItem();
			advItem.beginTime = info.get(i).beginTime;
			advItem.endTime = info.get(i).endTime;
			advItem.duration = info.get(i).duration;
			advItem.href = info.get(i).href;
			advItem.imgSrc = info.get(i).imgSrc;
			if(filePath != null){
				advItem.imgPath = String.format(filePath, i);
			}
			advItem.id = info.get(i).id;
			advItem.isFullScreen = info.get(i).isFllScreen;
			advItem.gdsId = info.get(i).gdsId;
			advItem.showTimes = info.get(i).showTimes;
			list.add(advItem);
		}
		return list;
	}
	
	/**
	 * Returns null when nothing is saved or the saved string fails to parse; an empty JSON array
	 * gives an empty list.
	 */
	public List<AdvItem> loadSavedAdvList(){
		String str = Utils.getAdInfo();
		if (TextUtils.isEmpty(str))
			return null;
		
		return parseAdvList(str);
	}
	
    /**
     * True only when a saved list exists, info is non-empty, both lists have the same size, and
     * every new item is found in the saved list through AdvItem's equals. Order is ignored. New
     * items are built with a null path, so imgPath matters only as far as equals compares it.
     */
    public boolean isSameAsSaved(ArrayList<ProtocolData.PandaAdvInfo> info){
    	String str = Utils.getAdInfo();
    	if (TextUtils.isEmpty(str) || info == null || info.isEmpty())
    		return false;

    	List<AdvItem> savedList = parseAdvList(str);
    	List<AdvItem> newList = buildAdvList(info, null);
    	if (savedList == null || newList.size() != savedList.size())
    		return false;
    	
		for (AdvItem item : newList) {
			if (!savedList.contains(item))
				return false;
		}
		
		return true;
    }

    /**
     * With a saved list, deletes the file at pathPrefix and each saved item's image. Without one,
     * it deletes every entry in the parent directory of pathPrefix; File.delete removes
     * subdirectories only when they are empty.
     */
    public void clearStaleAdv(final String pathPrefix){
		List<AdvItem> list = loadSavedAdvList();
		if (list != null){
			for (AdvItem advItem : list) {
				if (advItem == null)
					continue;
				deleteCachedFiles(pathPrefix, advItem.imgPath);
			}
		}else {
			File dir = new File(pathPrefix);
			String parentDir = dir.getParent();
			File file = new File(parentDir);
			if(file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (File delFile : files) {
					delFile.delete();
				}
			}
		}
	}

	/**
	 * Expects a JSON array of objects. Any missing key, wrong value type or non-array input throws
	 * JSONException, which is printed and makes the whole result null rather than a partial list.
	 */
	public List<AdvItem> parseAdvList(String info) {
		List<AdvItem> advList = new ArrayList<AdvItem>();
		try {
			JSONArray item = new JSONArray(info);
			for (int i = 0; i < item.length(); i++) {
				JSONObject json = (JSONObject) item.get(i);
				AdvItem parseAdv = new AdvItem();
				parseAdv.beginTime = json.getString("beginTime");
				parseAdv.endTime = json.getString("endTime");
				parseAdv.duration = json.getInt("duration");
				parseAdv.href = json.getString("href");
				parseAdv.imgSrc = json.getString("imgSrc");
				parseAdv.imgPath = json.getString("imgPath");
				parseAdv.id = json.getLong("");
				parseAdv.isFullScreen = json.getString("");
				parseAdv.gdsId = json.getString("splashId");
				parseAdv.showTimes = json.getString("ShowTimes");
				advList.add(parseAdv);
			}
			return advList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
    /**
     * Caps count at 5 and converts seconds to milliseconds, so 2 gives 2000 and 9 gives 5000.
     */
    private long getDelayMillis(int count){
    	int v = count;
    	if (v > 5){
    		v = 5;
    	}
    	return v * 1000L;
    }
      
}
