/*
 * Stores the book-reading playback options in the private "setting" SharedPreferences file through
 * static getters and setters. Each accessor opens that file through ApplicationInit.appContext, so
 * that context must exist before any call. Getters fall back to fixed defaults when a key is
 * absent. Every setter writes with commit(), which saves to disk before returning, and the boolean
 * it returns is ignored. migrateSettings converts values left in an older layout, and the two mark
 * methods record one-time flags that the matching has methods test only by whether the key is
 * present.
 */
package com.tormelin.bookplayer;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;

public class BookPlaySettings {
    /**
     * Play-mode values stored under KEY_PLAY_MODE; getPlayMode returns MODE_LIST when nothing is
     * stored.
     */
    public final static int MODE_SINGLE = 0x00;
    public final static int MODE_LIST = 0x01;
    public final static int MODE_LOOP = 0x02;

    /**
     * Values stored under KEY_SIMULATE_TYPE; getSimulateType defaults to TYPE_ONLINE, and
     * migrateSettings maps an older selection of 0 to TYPE_LOCAL and anything else to TYPE_ONLINE.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_ONLINE = 1;
    public static final int TYPE_SIMULATE = 2;

    /**
     * Fallback for both role-name getters when their key is absent.
     */
    public static final String DEFAULT_ROLE = "xiaoyan";
    /**
     * Value written by the mark methods; the has methods only check that the key exists, so the
     * stored number has no effect.
     */
    private static final int DEFAULT_FLAG = 1;
    private static final int NO_FLAG = 0;

    /**
     * Default speed; TtsPlayer divides the stored speed by 50, so this value gives a rate of 1.0.
     */
    private static final int DEFAULT_SPEED = 50;

    /**
     * Every accessor reads and writes this one preferences file; migrateSettings spells the same
     * name as a literal.
     */
    private static final String PREFS_NAME = "setting";
    private static final String KEY_PLAY_MODE = "bookPlayMode";
    private static final String KEY_PLAYER_INDEX = "bookPlayerIndex";
    private static final String KEY_PLAY_SPEED = "bookPlaySpeed";
    private static final String KEY_SNDA_ACTIVATED = "sndaPlayActivate";
    private static final String KEY_CONVERT_DATE = "convert_date";
    private static final String KEY_LOCAL_ROLE_NAME = "bookPlayLocalRoleName";
    private static final String KEY_ONLINE_ROLE_NAME = "bookPlayOnlineRoleName";
    private static final String KEY_SIMULATE_TYPE = "bookPlaySimulateType";
    private static final String KEY_SELECT_FIRST_SET = "bookPlaySelectFirstSet";
    private static final String KEY_REAL_VOICE_NOTE_SHOWN = "bookPlayRealVoiceNoteShow";

    /**
     * Private constructor, since the class only holds static accessors.
     */
    private BookPlaySettings() {
    }

    /**
     * Runs a one-time conversion keyed on "bookPlayLocal". -200 is both the default passed to
     * getInt and the marker written at the end, so a missing key or an already migrated file skips
     * the body. Old mode 0 is rewritten as MODE_SINGLE and 257 as MODE_LIST, and any other mode is
     * kept. The synchronized static lock keeps two callers from migrating at once. The context
     * argument only supplies the package name.
     */
    public synchronized static void migrateSettings(Context context) {
        SharedPreferences.Editor editor;
        int slimAnimation;
        String pkg;
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                "setting", android.content.Context.MODE_PRIVATE);

        slimAnimation = sp.getInt("bookPlayLocal", -200);
        if (slimAnimation != -200) {
            pkg = context.getPackageName();
            // For the package "com.tormelin" the simulate type is forced to TYPE_ONLINE; other
            // packages take it from the older "bookPlaySelectType" key, where 0 (also its default)
            // means TYPE_LOCAL.
            if ("com.tormelin".equals(pkg)) {
                int mode = getPlayMode();
                setSimulateType(TYPE_ONLINE);
                if (mode == 0)
                    setPlayMode(MODE_SINGLE);
                else if (mode == 257)
                    setPlayMode(MODE_LIST);
            } else {
                int mode = getPlayMode();
                if (mode == 0)
                    setPlayMode(MODE_SINGLE);
                else if (mode == 257)
                    setPlayMode(MODE_LIST);
                int type = sp.getInt("bookPlaySelectType", 0);
                if (type == 0)
                    setSimulateType(TYPE_LOCAL);
                else
                    setSimulateType(TYPE_ONLINE);
            }
        }

        // The marker is written even when nothing was converted, so later calls return without
        // touching the mode or type.
        editor = sp.edit();
        editor.putInt("bookPlayLocal", -200);
        editor.commit();
    }

    public static int getPlayMode() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getInt(KEY_PLAY_MODE, MODE_LIST);
    }

    public static void setPlayMode(int newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_PLAY_MODE, newValue);
        editor.commit();
    }

    public static int getSimulateType() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getInt(KEY_SIMULATE_TYPE, TYPE_ONLINE);
    }

    public static void setSimulateType(int newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_SIMULATE_TYPE, newValue);
        editor.commit();
    }

    public static int getPlayerIndex() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getInt(KEY_PLAYER_INDEX, 0);
    }

    public static void setPlayerIndex(int newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_PLAYER_INDEX, newValue);
        editor.commit();
    }

    public static int getPlaySpeed() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getInt(KEY_PLAY_SPEED, DEFAULT_SPEED);
    }

    public static void setPlaySpeed(int newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_PLAY_SPEED, newValue);
        editor.commit();
    }

    /**
     * Restores mode, player index and speed but leaves the simulate type, role names and flags
     * unchanged; each setter commits on its own, so this makes three separate writes.
     */
    public static void resetPlayDefaults() {
        setPlayMode(MODE_LIST);
        setPlayerIndex(0);
        setPlaySpeed(DEFAULT_SPEED);
    }

    /**
     * Builds "/<label_third_software>/<iflytek2>.apk" from string resources and hands that
     * relative path to StoragePaths.getAbsolutePath; getSndttApkPath does the same with
     * sndtt_ttzx.
     */
    public static String getIflytekApkPath() {
        return StoragePaths.getAbsolutePath(
                "/"
                        + ApplicationInit.appContext
                                .getString(R.string.label_third_software)
                        + "/"
                        + ApplicationInit.appContext
                                .getString(R.string.iflytek2) + ".apk");
    }

    public static String getSndttApkPath() {
        return StoragePaths.getAbsolutePath(
                "/"
                        + ApplicationInit.appContext
                                .getString(R.string.label_third_software)
                        + "/"
                        + ApplicationInit.appContext
                                .getString(R.string.sndtt_ttzx) + ".apk");
    }

    /**
     * Returns the empty string when no date has been saved.
     */
    public static String getConvertDate() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getString(KEY_CONVERT_DATE, "");
    }

    public static void setConvertDate(String newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CONVERT_DATE, newValue);
        editor.commit();
    }

    /**
     * False until setSndaPlayActivated(true) has been committed.
     */
    public static boolean isSndaPlayActivated() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_SNDA_ACTIVATED, false);
    }

    public static void setSndaPlayActivated(boolean newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SNDA_ACTIVATED, newValue);
        editor.commit();
    }

    public static String getOnlineRoleName() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getString(KEY_ONLINE_ROLE_NAME, DEFAULT_ROLE);
    }

    public static void setOnlineRoleName(String newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putString(KEY_ONLINE_ROLE_NAME, newValue);
        editor.commit();
    }

    public static String getLocalRoleName() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.getString(KEY_LOCAL_ROLE_NAME, DEFAULT_ROLE);
    }

    public static void setLocalRoleName(String newValue) {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LOCAL_ROLE_NAME, newValue);
        editor.commit();
    }

    /**
     * Presence test only: true once markSelectFirstSet has run, whatever value is stored; no
     * method here removes the key.
     */
    public static boolean hasSelectFirstSet() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.contains(KEY_SELECT_FIRST_SET);
    }

    public static void markSelectFirstSet() {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_SELECT_FIRST_SET, DEFAULT_FLAG);
        editor.commit();
    }

    /**
     * Same presence test as hasSelectFirstSet, for the flag written by markRealVoiceNoteShown.
     */
    public static boolean hasRealVoiceNoteShown() {
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(
                PREFS_NAME, android.content.Context.MODE_PRIVATE);
        return sp.contains(KEY_REAL_VOICE_NOTE_SHOWN);
    }

    public static void markRealVoiceNoteShown() {
        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences(PREFS_NAME,
                        android.content.Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_REAL_VOICE_NOTE_SHOWN, DEFAULT_FLAG);
        editor.commit();
    }
}
