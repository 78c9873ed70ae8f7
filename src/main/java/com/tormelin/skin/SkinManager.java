/*
 * Acts as a singleton that resolves resources by name (drawables, colors, color state lists,
 * animations, strings, booleans), asking a loaded skin package first and falling back to the app's
 * own resources. init prepares a skins directory and reads a serialized SkinBean from a cache file
 * there. It then decides whether to load the skin's apk, updates the bean's applyTime counter,
 * writes the bean back, and starts a network request for protocol 40035 whose reply goes to
 * SkinUpdateCallback. The context, skinBean and skinHelper set by init are shared by every lookup,
 * so before init runs all lookups fall back to the app's resources.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SkinManager implements ResourceProvider {
    private static SkinManager manager;

    private Context context;

    /**
     * Cached skin record; null when there is no cache file or it can't be read, which makes
     * getWorkSkinId, isSkinWork, isFirstApply and isFirstOutDate report no skin.
     */
    private SkinBean skinBean;

    /**
     * Null means every lookup goes straight to the app's resources.
     */
    private SkinResourceProvider skinHelper;

    public static final int NONE_SKIN = Integer.MAX_VALUE;

    static String SKIN_PATH_ROOT;

    /**
     * Set only by init; loadFromCache and saveToCache build their File from this path, so init
     * must run before they are called.
     */
    static String skinConigFilePath;

    private static final String Share_Key_Name = "com.tormelin.skin";

    private SkinManager() {
    }

    /**
     * Sets the paths, and the singleton unless getInstance() has made it. The cached skin is
     * reloaded, and a cover check is started, on every call.
     */
    public static void init(Context context) {
        File file = new File(StoragePaths.getAbsolutePath("skins"));
        if (!file.exists()) {
            file.mkdirs();
        }
        SKIN_PATH_ROOT = file.getAbsolutePath();
        skinConigFilePath = SKIN_PATH_ROOT + File.separator
                + Share_Key_Name;
        if (manager == null) {
            manager = new SkinManager();
        }
        // Overwritten on every call, even when getInstance already created the singleton with the
        // application context.
        manager.context = context;
		
		// FORTEST is false, so the else branch runs; the test branch forces a fixed skin package
		// without reading the cache.
		if (FORTEST) {
            SkinBean bean =new SkinBean();
			bean.skinId = 4;
			bean.packageName ="com.tormelin.skin.dragonboat";
            SkinResourceProvider provider = new SkinResourceProvider();
            String filePath = SKIN_PATH_ROOT + File.separator
                    + bean.packageName + ".apk";
            provider.loadSkin(context, bean.packageName, filePath);
            manager.skinHelper = provider;
            manager.skinBean = bean;
		} else {
            SkinBean bean = loadFromCache(context);
            manager.skinBean = bean;
            // Reset before deciding, so a repeated init drops any provider loaded earlier.
            manager.skinHelper = null;
            if (bean != null) {
                if (bean.isOutDate()) {
                    // applyTime counts starts: positive values count starts while the skin works,
                    // negative values count starts after it expired, and 0 is left alone and not
                    // saved. An expired bean goes 3 -> -1 on the next start, then -1 -> -2, -2 ->
                    // -3.
                    if (bean.applyTime != 0) {
                        // 如果过期
                        if (bean.applyTime > 0) {
                            // 第一次过期
                            bean.applyTime = -1;
                        } else if (bean.applyTime <= -1) {
                            bean.applyTime--;
                        }
                        saveToCache(context, bean);
                    }
                } else {
                    if (bean.isWork()) {
                        SkinResourceProvider provider = new SkinResourceProvider();
                        String filePath = SKIN_PATH_ROOT + File.separator
                                + bean.packageName + ".apk";
                        try {
                            provider.loadSkin(context, bean.packageName, filePath);
                        } catch (IllegalStateException e) {
                            // A package that can't be loaded (not downloaded yet) leaves the app's
                            // own resources, and the start goes on.
                            Logger.error(e);
                            provider = null;
                        }
                        // A working bean goes 0 or below -> 1, then 1 -> 2 -> 3 on later starts,
                        // so a skin that expired (say -2) and works again restarts at 1.
                        if (bean.applyTime <= 0) {
                            bean.applyTime = 1;
                        } else if (bean.applyTime >= 1) {
                            bean.applyTime = bean.applyTime + 1;
                        }
                        saveToCache(context, bean);
                        // Null after a failed load, so lookups fall back to app resources.
                        manager.skinHelper = provider;
                    }
                }
            }
		}
		
        // Runs whether or not a skin is active.
        checkAndDownloadNewCover(context);
    }

    public int getWorkSkinId() {
        if (skinBean == null || !skinBean.isWork()) {
            return NONE_SKIN;
        }
        return skinBean.skinId;
    }

    private static boolean FORTEST =false;
	
    /**
     * In test mode any non-null bean counts as working.
     */
    public boolean isSkinWork() {
		if (FORTEST) {
			if (skinBean != null) {
				return true;
			}
			return false;
		}
        if (skinBean == null || !skinBean.isWork()) {
            return false;
        }
		/**
		* <p>Title: isSkinWork</p>
		* <p>Description: 
		* 实施保护:特殊的皮肤包在不启用的时将，Drawable即使可以加载的，也不让其生效</p>
		*/ 
        if (getDrawable("shelf_title_bg") == null){
			// getDrawable falls back to the app's resources, so this returns false only when
			// neither the skin nor the app yields a drawable named shelf_title_bg.
			return false;
		};
		return true;
    }

    /**
     * True only on the first two starts of a working skin (applyTime 1 or 2).
     */
    public boolean isFirstApply() {
        if (skinBean == null) {
            return false;
        }
        return skinBean.applyTime == 1 || skinBean.applyTime == 2;
    }

    /**
     * True only on the first two starts after expiry (applyTime -1 or -2).
     */
    public boolean isFirstOutDate() {
        if (skinBean == null) {
            return false;
        }
        return skinBean.applyTime == -1 || skinBean.applyTime == -2;
    }

    /**
     * A singleton created here has no skinBean or skinHelper until init runs.
     */
    public static synchronized SkinManager getInstance() {
        if (manager == null) {
            manager = new SkinManager();
            manager.context = ApplicationInit.appContext;
        }
        return manager;
    }

    public static synchronized SkinManager getInstance(Context context) {
        if (manager == null) {
            manager = new SkinManager();
            // The application context is preferred; the passed context is used only when it is
            // null.
            manager.context = ApplicationInit.appContext != null ? ApplicationInit.appContext : context;
        }
        return manager;
    }

    @Override
    public ColorStateList getColorStateList(String name) {
        ColorStateList list = null;
        if (skinHelper != null) {
            list = skinHelper.getColorStateList(name);
        }
        if (list == null) {
            list = getDefaultColorStateList(name);
        }
        return list;
    }

    @Override
    public Drawable getDrawable(String name) {
        Drawable list = null;
        if (skinHelper != null) {
            list = skinHelper.getDrawable(name);
        }
        if (list == null) {
            list = getDefaultDrawable(name);
        }
        return list;
    }

    @Override
    public int getColor(String name) {
        // 0 stands for "not found", so a skin color whose value is 0 (fully transparent black) is
        // replaced by the app's color of the same name.
        int list = 0;
        if (skinHelper != null) {
            list = skinHelper.getColor(name);
        }
        if (list == 0) {
            list = getDefaultColor(name);
        }
        return list;
    }

    private int getResourcesId(String name, String defType){
        // getIdentifier returns 0 when the name doesn't exist in the app package, which the
        // default lookups below map to null or 0.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
    
    private Drawable getDefaultDrawable(String name) {
    	 int resId =  getResourcesId(name, "drawable");
        if (resId == 0) {
            return null;
        }
        return context.getResources().getDrawable(resId);
    }

    private ColorStateList getDefaultColorStateList(String name) {
        int resId = getResourcesId(name, "color");
        if (resId == 0) {
            return null;
        }
        return context.getResources().getColorStateList(resId);
    }

    private int getDefaultColor(String name) {
        int resId = getResourcesId(name, "color");
        if (resId == 0) {
            return 0;
        }
        return context.getResources().getColor(resId);
    }

    /**
     * Returns null when the file is missing or anything fails while reading; context is unused.
     */
    static SkinBean loadFromCache(Context context) {
        SkinBean bean = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            File file = new File(skinConigFilePath);
            if (!file.isFile()) {
                return bean;
            }
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // A file holding another type throws ClassCastException, which the Throwable catch
            // turns into a null result.
            bean = (SkinBean) ois.readObject();
        } catch (IOException e) {
            Logger.e(e);
        } catch (ClassNotFoundException e) {
            Logger.e(e);
        } catch (Throwable e) {
            Logger.e(e);
        } finally {
            closeSilence(ois);
            closeSilence(fis);
        }
        return bean;
    }

    /**
     * Close errors are only printed, so cleanup never throws.
     */
    private static final void closeSilence(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the cache file with the whole bean; write errors are printed, not thrown, so
     * callers can't tell the save failed.
     */
    static void saveToCache(Context context, SkinBean bean) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            File file = new File(skinConigFilePath);
            if (!file.exists()) {
                // The parent directory is created when the file doesn't exist yet, so the stream
                // below can open it.
                file = new File(file.getParent());
                file.mkdirs();
            }
            fos = new FileOutputStream(new File(skinConigFilePath));
            oos = new ObjectOutputStream(fos);
            oos.writeObject(bean);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSilence(oos);
            closeSilence(fos);
        }
    }

    public static void checkAndDownloadNewCover(Context context) {
        DataPullover pullover = new DataPullover();
        // Builds the request URL for protocol 40035; the response is parsed as Response_40035 and
        // handed to SkinUpdateCallback.
        String protocolStr = new NetWriter().url(40035);
        pullover.pullData(DataPullover.Protocol.ACT,
                40035, protocolStr,
                ProtocolData.Response_40035.class, null, null,
                new SkinUpdateCallback(context), true);
    }

    @Override
    public Animation getAnimation(String name) {
        Animation list = null;
        if (skinHelper != null) {
            list = skinHelper.getAnimation(name);
        }
        if (list == null) {
            // Same fallback as the other lookups: the skin's animation first, then an app anim of
            // that name.
            int resId = getResourcesId(name, "anim");
            if (resId != 0) {
                list = AnimationUtils.loadAnimation(context, resId);
            }
        }
        return list;
    }

    @Override
    public String getString(String name) {
        String list = null;
        if (skinHelper != null) {
            list = skinHelper.getString(name);
        }
        if (list == null) {
            int resId = getResourcesId(name, "string");
            if (resId != 0) {
                list = context.getResources().getString(resId);
            }
        }
        return list;
    }

    @Override
    public boolean getBoolean(String name) {
        // When a skin provider exists, its answer is final even if false; the app's bool is read
        // only when there is no provider. For example, a skin that lacks the name can't be
        // overridden by the app value true.
        boolean list = false;
        boolean hasAns = false;
        if (skinHelper != null) {
            list = skinHelper.getBoolean(name);
            hasAns = true;
        }
        if (!hasAns) {
            int resId = getResourcesId(name, "bool");
            if (resId != 0) {
                list = context.getResources().getBoolean(resId);
            }
        }
        return list;
    }
	/**
	* <p>Title: isTranslucentApply</p>
	* <p>Description: 
	* 判断系统是否能启用支持状态栏 </p>
	*/ 
    public boolean isTranslucentApply(){
     	// Delegates entirely to SmartBarUtils; no skin state is involved.
     	return SmartBarUtils.isTranslucentApply();
    }
}
