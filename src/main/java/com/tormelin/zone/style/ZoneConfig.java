/*
 * Keeps the zone configuration in a static field and loads it from a config file under the
 * download storage path. If the file is missing or a refresh is forced, a background thread first
 * copies the bundled zone.cfg asset to that path; otherwise the file is read directly or fetched
 * through the pullover. The callbacks set the static config, and the getters derive URLs and the
 * client frame type from it, giving null or CLIENT while it is unset.
 */
package com.tormelin.zone.style;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.view.FormView;

import java.io.File;
import java.util.HashMap;

public class ZoneConfig {
    public static final String API_PATH = "/Service/Api.ashx?act=1001";
    public static final String CONFIG_FILE_NAME = "zone.cfg";
    public static final String CONFIG_DOWNLOAD_PATH = "download/__zone7.cfg";
    /**
     * Set by the config callbacks, to null as well when a pull yields no result; every getter
     * below checks it for null.
     */
    private static ProtocolData.Response_10011 zoneConfig;
    private static HashMap<Enum<?>, Class<? extends FormView>> formClassMap = null;

    /**
     * Reads the config from the local file only: a missing file or isForce copies the asset on a
     * new thread and then reads the copy; otherwise the existing file is read through
     * pullCachedConfig.
     */
    public static void loadConfig(DataPullover dataPullover, boolean isForce, DataPullListener<ProtocolData.Response_10011> pullListener) {
        if (dataPullover != null) {
            String path = getConfigFilePath();
            File f = new File(path);
            if (!f.exists() || isForce) {
                new Thread(new ZoneConfigFetchTask(path, isForce, dataPullover, pullListener)).start();
            } else {
                pullCachedConfig(dataPullover, path, pullListener);
            }
        }
    }

    /**
     * Same as loadConfigWithOption with the silent cached call turned off.
     */
    public static void loadConfigDefault(DataPullover dataPullover, boolean isForce, DataPullListener<ProtocolData.Response_10011> pullListener) {
        loadConfigWithOption(dataPullover, isForce, pullListener, false);
    }

    /**
     * Unlike loadConfig, this path fetches from the network: a missing file or isForce copies the
     * asset on a new thread and then pulls; with the file present, isCachedDataSilentCall first
     * delivers the cached file through ZoneConfigSilentCallback and then pulls.
     */
    public static void loadConfigWithOption(DataPullover dataPullover, boolean isForce, DataPullListener<ProtocolData.Response_10011> pullListener, boolean isCachedDataSilentCall) {
        if (dataPullover != null) {
            String path = getConfigFilePath();
            File f = new File(path);
            if (!f.exists() || isForce) {
                new Thread(new ZoneConfigCopyTask(path, isForce, dataPullover, pullListener)).start();
            } else {
                pullConfigWithCache(dataPullover, path, pullListener, isCachedDataSilentCall);
            }
        }
    }

    /**
     * Reads path with request code 10011; ZoneConfigCallback stores the result and forwards it to
     * listener.
     */
    static void pullCachedConfig(DataPullover dataPullover, String path, DataPullListener<ProtocolData.Response_10011> listener) {
        if (dataPullover != null) {
            dataPullover.pullCachedData(DataPullover.Protocol.ACT, 10011, ProtocolData.Response_10011.class, null,
                    path, true, new ZoneConfigCallback(listener));
        }
    }

    static void pullConfig(DataPullover dataPullover, String path, DataPullListener<ProtocolData.Response_10011> listener) {
        pullConfigWithCache(dataPullover, path, listener, false);
    }

    /**
     * With fetchDataEvenIfCached the listener gets the cached file through the silent callback
     * before the fetch starts; only the fetched result goes through ZoneConfigSignCallback, which
     * also updates sign-in and game settings.
     */
    private static void pullConfigWithCache(DataPullover dataPullover, String path, DataPullListener<ProtocolData.Response_10011> listener, boolean fetchDataEvenIfCached) {
        if (dataPullover != null) {
            // 加载接口配置
            String url = getZoneConfigUrl();
            if (fetchDataEvenIfCached) {
                dataPullover.pullCachedData(DataPullover.Protocol.ACT, 10011, ProtocolData.Response_10011.class, null,
                        path, true, new ZoneConfigSilentCallback(listener));
            }
            dataPullover.pullNdData(DataPullover.Protocol.ACT, 10011, url, ProtocolData.Response_10011.class, null,
                    path, new ZoneConfigSignCallback(listener), false);
        }
    }

    public static NdDataConst.ClientFrameType getClientFrameType() {
        NdDataConst.ClientFrameType clientFrameType;
        // Without a loaded config the frame type falls back to CLIENT.
        if (zoneConfig != null) {
            clientFrameType = NdDataConst.ClientFrameType.toClientFrameType(zoneConfig.clientFrameType);
        } else
            clientFrameType = NdDataConst.ClientFrameType.CLIENT;
        return clientFrameType;
    }

    public static ProtocolData.Response_10011 getZoneConfig() {
        return zoneConfig;
    }

    public static void setZoneConfig(ProtocolData.Response_10011 config) {
        zoneConfig = config;
    }

    public static String passThrough(String url) {
        return url;
    }

    /**
     * These getters sign the stored URL with NetWriter.urlSign and return null until a config is
     * set.
     */
    public static String getSearchUrl() {
        return zoneConfig != null ? NetWriter.urlSign(zoneConfig.searchUrl) : null;
    }

    public static String getMultiWmlAutoUrl() {
        return zoneConfig != null ? NetWriter.urlSign(zoneConfig.pandaMulityWMLAutoUrl) : null;
    }

    public static String getInitAdvUrl() {
        return zoneConfig != null ? NetWriter.urlSign(zoneConfig.pandaInitAdvUrl) : null;
    }

    public static String getAndroidPushUrl() {
        return zoneConfig != null ? NetWriter.urlSign(zoneConfig.pandaAndroidPushUrl) : null;
    }

    public static String getMultiWmlAutoActionUrl() {
        // Returned unsigned, unlike the URL getters above.
        return zoneConfig != null ? zoneConfig.pandaMulityWMLAutoActionUrl : null;
    }

    public static String readByteActionUrl(String url) {
        return buildNdAction("readbyte", url);
    }

    public static String readUserDoActionUrl(String url) {
        return buildNdAction("readuserdo", url);
    }

    /**
     * Wraps params in the ndaction scheme, e.g. ("readbyte", "u") gives "ndaction:readbyte(u)";
     * params is inserted as is.
     */
    public static String buildNdAction(String actionName, String params) {
        return "ndaction:" + actionName + String.format("(%s)", params);
    }

    public static String buildReadByteAction(String url) {
        // Gives the same string as readByteActionUrl for the same url.
        return "ndaction:readbyte" + String.format("(%s)", url);
    }

    public static String getZoneConfigUrl() {
        return new NetWriter().url(10011);
    }

    public static String getConfigFilePath() {
        return StoragePaths.getAbsolutePath(CONFIG_DOWNLOAD_PATH);
    }

    /**
     * Drops the form classes looked up for the page shown before; the config itself stays.
     */
    public void reset() {
        formClassMap = null;
    }

    /**
     * The screen that made this builder goes.
     */
    public void release() {
        // reset clears a static map, so releasing one instance affects every user of ZoneConfig;
        // then a collection is requested.
        reset();
        collectGarbage();
    }

    public void collectGarbage() {
        System.gc();
    }
}
