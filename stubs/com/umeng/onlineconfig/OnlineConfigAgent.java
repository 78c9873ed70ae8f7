/*
 * Stand-in for the umeng online config SDK, which no registry serves: the parameters come from a
 * settings file in the app's files folder (SETTINGS_FILE, a JSON object of parameter names and
 * values; the start writes it for the content server's stand-in). A parameter it lacks reads as "";
 * an update hands the listener the file's data on the main thread, or null when there is no file.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class OnlineConfigAgent {
    public static final String SETTINGS_FILE = "onlineconfig.json";

    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    private UmengOnlineConfigureListener listener;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public String getConfigParams(Context context, String key) {
        JSONObject settings = read(context);
        return settings == null ? "" : settings.optString(key, "");
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void updateOnlineConfig(Context context) {
        final JSONObject settings = read(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataReceived(settings);
                }
            }
        });
    }

    private static JSONObject read(Context context) {
        if (context == null) {
            return null;
        }
        File file = new File(context.getApplicationContext().getFilesDir(), SETTINGS_FILE);
        try {
            return file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
