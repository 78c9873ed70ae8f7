/*
 * Wraps a host Context so that resource and asset lookups answer from a skin's Resources and
 * AssetManager, while other Context calls go to the base context given at construction. The
 * constructor stores the base and the two skin objects. getResources and getAssets return the skin
 * objects, and nearly every other method passes its arguments straight to baseContext and returns
 * its result. Files, databases, broadcasts, services, permissions, theme and package identity
 * therefore stay the host's. SkinResourceProvider builds one so that framework helpers that read
 * resources through a Context, such as animation loading, resolve ids in the skin package.
 */
package com.tormelin.skin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.ViewDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 代理 原 Context，仅替换有关资源本地化的内容。
 *
 */
@SuppressLint("NewApi")
public class SkinContextWrapper extends ContextWrapper {

    /**
     * The same object passed to super, so a forward through this field reaches the Context that
     * getBaseContext returns; only the constructor assigns it.
     */
    private Context baseContext;

    /**
     * Returned by getAssets in place of the base's assets; SkinResourceProvider builds it from the
     * skin APK path before constructing this wrapper.
     */
    private AssetManager skinAssets;

    /**
     * Returned by getResources. Ids resolved through it are the skin package's own ids, found by
     * name, so an id taken from the host's generated R class is not guaranteed to name the same
     * resource here.
     */
    private Resources skinResources;

    /**
     * No argument is checked; a null resources or assets is stored as is and later handed to
     * framework code from getResources or getAssets.
     */
    public SkinContextWrapper(Context base, Resources resources,AssetManager skinAssets) {
        super(base);
        this.baseContext = base;
        this.skinResources = resources;
        this.skinAssets = skinAssets;
    }

    /**
     * Code that opens assets through this context reads them from the skin AssetManager, not from
     * the host's.
     */
    @Override
    public AssetManager getAssets() {
        return skinAssets;
    }

    /**
     * Framework helpers that take a Context and call getResources, such as
     * AnimationUtils.loadAnimation in SkinResourceProvider.getAnimation, therefore look ids up in
     * the skin resources.
     */
    @Override
    public Resources getResources() {
        return skinResources;
    }

    @Override
    public PackageManager getPackageManager() {
        return baseContext.getPackageManager();
    }

    @Override
    public ContentResolver getContentResolver() {
        return baseContext.getContentResolver();
    }

    @Override
    public Looper getMainLooper() {
        return baseContext.getMainLooper();
    }

    /**
     * Returns the base's application context, whose getResources is the host's, so code that
     * switches to the application context loses the skin.
     */
    @Override
    public Context getApplicationContext() {
        return baseContext.getApplicationContext();
    }

    /**
     * Callbacks are registered on the base; because both register and unregister forward there, a
     * callback can be removed through this wrapper or through the base.
     */
    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        baseContext.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        baseContext.unregisterComponentCallbacks(callback);
    }

    /**
     * Changes the base's theme, which getTheme also returns, so theme attributes are styled by a
     * theme tied to the base and not by the theme SkinResourceProvider builds on the skin
     * resources.
     */
    @Override
    public void setTheme(int resid) {
        baseContext.setTheme(resid);
    }

    @ViewDebug.ExportedProperty(deepExport = true)
    @Override
    public Resources.Theme getTheme() {
        return baseContext.getTheme();
    }

    /**
     * Classes load through the base's class loader, not from the skin APK.
     */
    @Override
    public ClassLoader getClassLoader() {
        return baseContext.getClassLoader();
    }

    /**
     * Reports the host package name. A getIdentifier call on the skin resources with this name
     * searches the host package, so SkinResourceProvider passes its stored skin package name
     * instead.
     */
    @Override
    public String getPackageName() {
        return baseContext.getPackageName();
    }

    /**
     * Application info and the package paths below describe the host application, not the skin
     * APK.
     */
    @Override
    public ApplicationInfo getApplicationInfo() {
        return baseContext.getApplicationInfo();
    }

    @Override
    public String getPackageResourcePath() {
        return baseContext.getPackageResourcePath();
    }

    @Override
    public String getPackageCodePath() {
        return baseContext.getPackageCodePath();
    }

    /**
     * Preferences, files, directories and databases from here on are the host's private storage;
     * nothing is read from or written to the skin package.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return baseContext.getSharedPreferences(name, mode);
    }

    /**
     * This method, like getDataDirectory, importDatabase, registerReceiverWithFlags and the other
     * renamed helpers, calls a platform Context method that older API levels lack; the class-wide
     * NewApi suppression hides the lint warning, so a caller must check the running API level
     * first. Returns the base's success flag for moving prefName from bak.
     */
    public boolean importSharedPreferences(Context bak, String prefName) {
        return baseContext.moveSharedPreferencesFrom(bak, prefName);
    }

    public boolean deleteSharedPrefsFile(String name) {
        return baseContext.deleteSharedPreferences(name);
    }

    /**
     * The name is resolved in the base's private files directory; a missing file makes the base
     * throw FileNotFoundException, which passes through unchanged.
     */
    @Override
    public FileInputStream openFileInput(String name)
            throws FileNotFoundException {
        return baseContext.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode)
            throws FileNotFoundException {
        return baseContext.openFileOutput(name, mode);
    }

    @Override
    public boolean deleteFile(String name) {
        return baseContext.deleteFile(name);
    }

    @Override
    public File getFileStreamPath(String name) {
        return baseContext.getFileStreamPath(name);
    }

    /**
     * Not an override, since its name differs from getDataDir: framework code calling getDataDir
     * on this wrapper reaches ContextWrapper's own forward, and only callers typed to this class
     * use getDataDirectory. The same holds for the other renamed helpers.
     */
    public File getDataDirectory() {
        return baseContext.getDataDir();
    }

    @Override
    public File getFilesDir() {
        return baseContext.getFilesDir();
    }

    public File getNoBackupFilesDirectory() {
        return baseContext.getNoBackupFilesDir();
    }

    @Override
    public File getExternalFilesDir(String type) {
        return baseContext.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        return baseContext.getExternalFilesDirs(type);
    }

    @Override
    public File getObbDir() {
        return baseContext.getObbDir();
    }

    @Override
    public File[] getObbDirs() {
        return baseContext.getObbDirs();
    }

    @Override
    public File getCacheDir() {
        return baseContext.getCacheDir();
    }

    public File getCodeCacheDirectory() {
        return baseContext.getCodeCacheDir();
    }

    @Override
    public File getExternalCacheDir() {
        return baseContext.getExternalCacheDir();
    }

    @Override
    public File[] getExternalCacheDirs() {
        return baseContext.getExternalCacheDirs();
    }

    public File[] getExternalMediaDirectories() {
        return baseContext.getExternalMediaDirs();
    }

    @Override
    public String[] fileList() {
        return baseContext.fileList();
    }

    @Override
    public File getDir(String name, int mode) {
        return baseContext.getDir(name, mode);
    }

    /**
     * Databases are opened or created in the base's database directory; the factory may be null to
     * use the default cursor factory.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        return baseContext.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return baseContext.openOrCreateDatabase(name, mode, factory,
                errorHandler);
    }

    /**
     * Moves dbName from bak into the base's storage and returns the base's success flag.
     */
    public boolean importDatabase(Context bak, String dbName) {
        return baseContext.moveDatabaseFrom(bak, dbName);
    }

    @Override
    public boolean deleteDatabase(String name) {
        return baseContext.deleteDatabase(name);
    }

    @Override
    public File getDatabasePath(String name) {
        return baseContext.getDatabasePath(name);
    }

    @Override
    public String[] databaseList() {
        return baseContext.databaseList();
    }

    /**
     * The deprecated wallpaper calls below forward unchanged, so they keep the base's behaviour,
     * including any permission the base needs to set or clear the wallpaper.
     */
    @Deprecated
    @Override
    public Drawable getWallpaper() {
        return baseContext.getWallpaper();
    }

    @Deprecated
    @Override
    public Drawable peekWallpaper() {
        return baseContext.peekWallpaper();
    }

    @Deprecated
    @Override
    public int getWallpaperDesiredMinimumWidth() {
        return baseContext.getWallpaperDesiredMinimumWidth();
    }

    @Deprecated
    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return baseContext.getWallpaperDesiredMinimumHeight();
    }

    @Deprecated
    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        baseContext.setWallpaper(bitmap);
    }

    @Deprecated
    @Override
    public void setWallpaper(InputStream data) throws IOException {
        baseContext.setWallpaper(data);
    }

    @Deprecated
    @Override
    public void clearWallpaper() throws IOException {
        baseContext.clearWallpaper();
    }

    /**
     * Starts the activity from the base, so the platform's usual rules for the base's kind of
     * context apply, and the started activity does not get this wrapper's skin.
     */
    @Override
    public void startActivity(Intent intent) {
        baseContext.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        baseContext.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        baseContext.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        baseContext.startActivities(intents, options);
    }

    /**
     * Flag masks and values pass through unchanged; a SendIntentException from the base reaches
     * the caller.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent,
                                  int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        baseContext.startIntentSender(intent, fillInIntent, flagsMask,
                flagsValues, extraFlags);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent,
                                  int flagsMask, int flagsValues, int extraFlags, Bundle options)
            throws IntentSender.SendIntentException {
        baseContext.startIntentSender(intent, fillInIntent, flagsMask,
                flagsValues, extraFlags, options);
    }

    /**
     * Broadcasts below are sent through the base with their arguments unchanged.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        baseContext.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        baseContext.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        baseContext.sendOrderedBroadcast(intent, receiverPermission);
    }

    /**
     * resultReceiver and the initial code, data and extras pass through as given; scheduler may be
     * null.
     */
    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission,
                                     BroadcastReceiver resultReceiver, Handler scheduler,
                                     int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendOrderedBroadcast(intent, receiverPermission,
                resultReceiver, scheduler, initialCode, initialData,
                initialExtras);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        baseContext.sendBroadcastAsUser(intent, user);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user,
                                    String receiverPermission) {
        baseContext.sendBroadcastAsUser(intent, user, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user,
                                           String receiverPermission, BroadcastReceiver resultReceiver,
                                           Handler scheduler, int initialCode, String initialData,
                                           Bundle initialExtras) {
        baseContext.sendOrderedBroadcastAsUser(intent, user,
                receiverPermission, resultReceiver, scheduler, initialCode,
                initialData, initialExtras);
    }

    // 此方法以弃用，同 Context 类型的特性。
    @Deprecated
    @Override
    public void sendStickyBroadcast(Intent intent) {
        baseContext.sendStickyBroadcast(intent);
    }

    // 此方法以弃用，同 Context 类型的特性。
    @Deprecated
    @Override
    public void sendStickyOrderedBroadcast(Intent intent,
                                           BroadcastReceiver resultReceiver, Handler scheduler,
                                           int initialCode, String initialData, Bundle initialExtras) {
        baseContext.sendStickyOrderedBroadcast(intent, resultReceiver,
                scheduler, initialCode, initialData, initialExtras);
    }

    // 此方法以弃用，同 Context 类型的特性。
    @Deprecated
    @Override
    public void removeStickyBroadcast(Intent intent) {
        baseContext.removeStickyBroadcast(intent);
    }

    // 此方法以弃用，同 Context 类型的特性。
    @Deprecated
    @Override
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        baseContext.sendStickyBroadcastAsUser(intent, user);
    }

    // 此方法以弃用，同 Context 类型的特性。
    @Deprecated
    @Override
    public void sendStickyOrderedBroadcastAsUser(Intent intent,
                                                 UserHandle user, BroadcastReceiver resultReceiver,
                                                 Handler scheduler, int initialCode, String initialData,
                                                 Bundle initialExtras) {
        baseContext.sendStickyOrderedBroadcastAsUser(intent, user,
                resultReceiver, scheduler, initialCode, initialData,
                initialExtras);
    }

    // 此方法以弃用，同 Context 类型的特性。
    @Deprecated
    @Override
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
        baseContext.removeStickyBroadcastAsUser(intent, user);
    }

    /**
     * Receivers are registered on the base, so they are bound to the base's lifetime and must be
     * unregistered through this wrapper or the base.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter) {
        return baseContext.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver,
                                   IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return baseContext.registerReceiver(receiver, filter,
                broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        baseContext.unregisterReceiver(receiver);
    }

    /**
     * Services are started, stopped and bound through the base, under the host's identity.
     */
    @Override
    public ComponentName startService(Intent service) {
        return baseContext.startService(service);
    }

    @Override
    public boolean stopService(Intent service) {
        return baseContext.stopService(service);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return baseContext.bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        baseContext.unbindService(conn);
    }

    @Override
    public boolean startInstrumentation(ComponentName className,
                                        String profileFile, Bundle arguments) {
        return baseContext.startInstrumentation(className, profileFile,
                arguments);
    }

    /**
     * Services are looked up on the base, so LayoutInflater.from(this) gets whatever inflater the
     * base hands out.
     */
    @Override
    public Object getSystemService(String name) {
        return baseContext.getSystemService(name);
    }

    public String getSystemServiceNameFor(Class<?> proxiedClass) {
        return baseContext.getSystemServiceName(proxiedClass);
    }

    /**
     * Permission checks and enforcement below all run on the base; the enforce methods let the
     * base's SecurityException reach the caller when a check fails.
     */
    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return baseContext.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkCallingPermission(String permission) {
        return baseContext.checkCallingPermission(permission);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        return baseContext.checkCallingOrSelfPermission(permission);
    }

    /**
     * Answers for the host app's own permissions through the base's checkSelfPermission.
     */
    public int checkSelfPermissionCompat(@NonNull String permission) {
        return baseContext.checkSelfPermission(permission);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid,
                                  String message) {
        baseContext.enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        baseContext.enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission,
                                               String message) {
        baseContext.enforceCallingOrSelfPermission(permission, message);
    }

    /**
     * URI grants and revocations are made by the base, so they are recorded for the host package.
     */
    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        baseContext.grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        baseContext.revokeUriPermission(uri, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return baseContext.checkUriPermission(uri, pid, uid, modeFlags);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        return baseContext.checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return baseContext.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission,
                                  String writePermission, int pid, int uid, int modeFlags) {
        return baseContext.checkUriPermission(uri, readPermission,
                writePermission, pid, uid, modeFlags);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags,
                                     String message) {
        baseContext.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags,
                                            String message) {
        baseContext.enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags,
                                                  String message) {
        baseContext.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission,
                                     String writePermission, int pid, int uid, int modeFlags,
                                     String message) {
        baseContext.enforceUriPermission(uri, readPermission, writePermission,
                pid, uid, modeFlags, message);
    }

    /**
     * Contexts created here and below come straight from the base and are not wrapped again, so
     * they carry the base's resources without the skin.
     */
    @Override
    public Context createPackageContext(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return baseContext.createPackageContext(packageName, flags);
    }

    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return baseContext.createConfigurationContext(overrideConfiguration);
    }

    @Override
    public Context createDisplayContext(Display display) {
        return baseContext.createDisplayContext(display);
    }

    /**
     * Likewise returns an unwrapped context from the base, backed by device-protected storage.
     */
    public Context getDeviceProtectedContext() {
        return baseContext.createDeviceProtectedStorageContext();
    }

    @Override
    public boolean isRestricted() {
        return baseContext.isRestricted();
    }

    public boolean isInDeviceProtectedStorage() {
        return baseContext.isDeviceProtectedStorage();
    }

    /**
     * flags is passed to the base unchanged; the two flag helpers differ only in whether a
     * permission and handler are forwarded too.
     */
    public Intent registerReceiverWithFlags(BroadcastReceiver receiver,
                                            IntentFilter filter, int flags) {
        return baseContext.registerReceiver(receiver, filter, flags);
    }

    public Intent registerReceiverWithPermissionAndFlags(BroadcastReceiver receiver, IntentFilter filter,
                                                         String broadcastPermission, Handler scheduler, int flags) {
        return baseContext.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    public ComponentName startForegroundServiceCompat(Intent service) {
        return baseContext.startForegroundService(service);
    }

    /**
     * Revokes modeFlags on uri only for toPackage, through the base's three-argument
     * revokeUriPermission.
     */
    public void revokeUriPermissionFromPackage(String toPackage, Uri uri, int modeFlags) {
        baseContext.revokeUriPermission(toPackage, uri, modeFlags);
    }

    /**
     * Returns the base's context for the named split, unwrapped; a missing split throws
     * NameNotFoundException.
     */
    public Context createSplitContext(String splitName) throws PackageManager.NameNotFoundException {
        return baseContext.createContextForSplit(splitName);
    }

    /** Hidden in the SDK and abstract in the platform's Context; the base context answers. */
    public boolean canLoadUnsafeResources() {
        // Answers a fixed false without consulting baseContext.
        return false;
    }
}
