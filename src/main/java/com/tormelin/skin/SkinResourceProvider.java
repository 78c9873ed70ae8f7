/*
 * Loads a skin APK from a file path into its own AssetManager and Resources, then answers
 * name-based lookups against that package. loadSkin must run before any getter: it builds the
 * assets by reflection, pairs them with the host's display metrics and configuration, copies the
 * host theme and wraps the host context with the skin resources. Each getter turns a name into an
 * id with getIdentifier in the stored skin package and returns null, 0 or false when that id is 0.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Method;

/**
 * Skin 资源提供器
 *
 */
public class SkinResourceProvider implements ResourceProvider {

    /** skin 资源 包名 */
    private String skinPackageName;
    /** skin assets */
    private AssetManager skinAssets;
    /** skin resources */
    private Resources skinResources;
    /** skin theme */
    private Resources.Theme skinTheme;
    /** skin inflater */
    private LayoutInflater layoutInflater;
    /** skin context */
    private SkinContextWrapper skinContext;

    // SkinResourceProvider的初始化函数-----------------------------------------
    public void loadSkin(Context context,String skinPkgName, String skinPath) {
		/* 得到Resource */
        try {
            Class awClass = AssetManager.class;
            Object assetManager = awClass.newInstance();
            Method addAssetPath = awClass.getMethod("addAssetPath",String.class);
            // addAssetPath is reached by reflection and returns an int cookie; 0 means the path
            // could not be added and becomes an IllegalStateException.
            Object cookie = addAssetPath.invoke(assetManager, skinPath);
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                throw new IllegalStateException("Cannot add skin asset path: " + skinPath);
            }
            skinAssets = (AssetManager) assetManager;
        } catch (Exception e) {
            // Any reflection or path failure surfaces as IllegalStateException with the cause
            // attached, and fields from an earlier load stay in place.
            throw new IllegalStateException("Failed to load skin assets: " + skinPath, e);
        }
        skinPackageName = skinPkgName;
        Resources superRes = context.getResources();
        superRes.getDisplayMetrics();
        superRes.getConfiguration();
        // Host metrics and configuration let qualifiers such as density and locale choose the same
        // kind of variants from the skin as from the host.
        skinResources = new Resources(skinAssets,
                superRes.getDisplayMetrics(), superRes.getConfiguration());
		/* 得到Theme */
        skinTheme = skinResources.newTheme();
        // The skin theme starts as a copy of the host context's theme attributes.
        skinTheme.setTo(context.getTheme());
		/* 得到Inflater */
        layoutInflater = LayoutInflater.from(context);
        // Used as the Context for AnimationUtils, which reads the animation through getResources
        // and so resolves resId in the skin.
        skinContext = new SkinContextWrapper(context, skinResources, skinAssets);
    }

    /**
     * 每获取保持值都是实时获取，未缓存
     */
    // SkinResourceProvider的功能实现函数--------------------------------------
    @Override
    public Drawable getDrawable(String drawableName) {
        int resId = getResourceId(drawableName,"drawable",skinPackageName) ;
        // Example: a name absent from the skin gives id 0 and null here without any further call
        // on skinResources.
        if (resId == 0)
            return null;
        try {
            return skinResources.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     *
     * @param resName 资源名称
     * @param resType 资源类型， 如 color 、drawable 等
     * @param packageName 包名
     * @return 资源 id，未找到时为 0
     */
    public int getResourceId(String resName,String resType,String packageName) {
        return skinResources.getIdentifier(resName, resType, packageName);
    }

    @Override
    public ColorStateList getColorStateList(String resName) {
        int resId = getResourceId(resName,"color",skinPackageName);
        if (resId == 0)
            return null;
        // Unlike getDrawable, a NotFoundException here propagates to the caller.
        return skinResources.getColorStateList(resId);
    }

    @Override
    public int getColor(String resName) {
        int resId = getResourceId(resName,"color",skinPackageName);
        // A missing color returns 0, the same int as fully transparent black, so callers cannot
        // tell a missing entry from a real 0 color.
        if (resId == 0)
            return 0;
        return skinResources.getColor(resId);
    }

    @Override
    public Animation getAnimation(String resName) {
        int resId = getResourceId(resName,"anim",skinPackageName);
        Animation anim = null;
        if (resId != 0) {
            anim = AnimationUtils.loadAnimation(skinContext, resId);
        }
        return anim;
    }

    @Override
    public String getString(String resName) {
        int resId = getResourceId(resName,"string",skinPackageName);
        if (resId == 0)
            return null;
        return skinResources.getString(resId);
    }
    
    @Override
    public boolean getBoolean(String resName) {
    	 int resId = getResourceId(resName,"bool",skinPackageName);
         if (resId == 0)
             return false;
         return skinResources.getBoolean(resId);
    }

}
