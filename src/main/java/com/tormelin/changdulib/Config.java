/*
 * Reads test flags once, when the singleton is first built, from TEST_CONFIG.json at the root of
 * external storage, and exposes them through getters. Any read or parse failure is printed and
 * caught, so every flag keeps its default of false or 0; a key missing from the JSON gives the
 * same defaults through the opt methods.
 */
package com.tormelin.changdulib;

import android.os.Environment;

import com.tormelin.changdulib.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class Config {
    private static Config instance;

    public static Config getInstance() {
        // Locking on the class lets only one thread create the instance.
        synchronized (Config.class) {
            if (instance == null) {
                instance = new Config();
            }
        }
        return instance;
    }

    private Settings2 settings;

    private Config() {
        String content = "";
        File configFile = new File(Environment.getExternalStorageDirectory(), "TEST_CONFIG.json");
        try {
            InputStream inputStream = new FileInputStream(configFile);
            content = StreamUtil.readString(inputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Created before parsing so the getters never see null, even when parsing fails.
        settings = new Settings2();

        try {
            JSONObject root = new JSONObject(content);
            settings.forceRetry = root.optBoolean("forceRetry");
            settings.forceNotConsume = root.optBoolean("forceNotConsume");
            settings.writeLog = root.optBoolean("writeLog");
            // optLong yields 0 for a missing or non-numeric value.
            settings.maxAdShowTime = root.optLong("maxAdShowTime");
            settings.isDebug = root.optBoolean("isDebug");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isForceRetry() {
        return settings.forceRetry;
    }

    public boolean isForceNotConsume() {
        return settings.forceNotConsume;
    }

    public boolean isWriteLog() {
        return settings.writeLog;
    }

    public long getMaxAdShowTime() {
        return settings.maxAdShowTime;
    }

    public boolean isDebug() {
        return settings.isDebug;
    }

    static class Settings2 {
        public boolean forceRetry;
        public boolean forceNotConsume;
        public boolean writeLog;
        public long maxAdShowTime;
        public boolean isDebug;
    }
}
