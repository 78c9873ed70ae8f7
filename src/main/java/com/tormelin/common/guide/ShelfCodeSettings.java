/*
 * Process-wide holder of two flags, shown and quit, kept in the "SYSTEM_SETTING" preferences. The
 * single instance loads both once in its constructor; after that the getters read the in-memory
 * copies while the setters update memory and commit to disk.
 */
package com.tormelin.common.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

public final class ShelfCodeSettings {

    private static final String KEY_SHOW = "shelf_code_is_show";
    private static final String KEY_QUIT = "shelf_code_is_quit";

    private static ShelfCodeSettings instance;

    private boolean quit = false;
    /**
     * Defaults match loadPreferences: shown true and quit false when the keys were never written.
     */
    private boolean shown = true;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public static ShelfCodeSettings getInstance() {
        if (instance == null) {
            synchronized (ShelfCodeSettings.class) {
                if (instance == null)
                    instance = new ShelfCodeSettings();
            }
        }
        return instance;
    }

    /**
     * Reads preferences through ApplicationInit.appContext, which must be set before the first
     * getInstance call.
     */
    private ShelfCodeSettings() {
        loadPreferences();
    }

    public boolean getShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
        // One editor is created lazily and reused for every commit.
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(KEY_SHOW, this.shown);
        editor.commit();
    }

    public boolean getQuit() {
        return quit;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(KEY_QUIT, this.quit);
        editor.commit();
    }

    private void loadPreferences() {
        shown = getPreferences().getBoolean(KEY_SHOW, true);
        quit = getPreferences().getBoolean(KEY_QUIT, false);
    }

    private SharedPreferences getPreferences() {
        if (preferences == null)
            preferences = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
        return preferences;
    }

    private SharedPreferences.Editor getEditor() {
        if (editor == null)
            editor = getPreferences().edit();
        return editor;
    }
}
