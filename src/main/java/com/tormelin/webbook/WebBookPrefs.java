/*
 * Helpers for the web-book feature: DES/CBC decryption of hex-encoded text, plus typed get and put
 * access to the SharedPreferences file named by prefsName, reached through the application
 * context. Each save uses commit, so the value is written before the call returns. The regret
 * fields are preference key names, and resetRegret routes through setRegretEnabled.
 */
package com.tormelin.webbook;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.webbook.pojo.IdData;

import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WebBookPrefs {
    public static String prefsName = "changdu_webbook";
    public static String regretTimeKey = "webbook_regret_time";
    public static String regretKey = "webbook_regret";
    public static String regretUpdateNewKey = "webbook_regret_update_new";

    public static void resetRegret() {
        setRegretEnabled(false);
    }

    /**
     * Decodes the hex text to bytes and decrypts them with DES in CBC mode with PKCS5 padding. The
     * key's UTF-8 bytes serve both as the DES key (only the first 8 are used) and as the IV, so
     * the key must encode to exactly 8 bytes or init throws. The plaintext is decoded with the
     * platform default charset.
     */
    public static String decryptDes(String dataHexStringSource, String key) throws Exception {
        byte[] data = hexToBytes(dataHexStringSource);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKeySpec = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
        IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8")); // DES 加密算法的时候 初始化向量IV一般为8字节的数据
        cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        byte[] decryptedData = cipher.doFinal(data);
        return new String(decryptedData);
    }

    /**
     * Each pair of hex digits becomes one byte; for example, "0aff" gives {10, -1}. A trailing odd
     * digit is ignored, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexString) {
        byte[] stringBytes = new byte[hexString.length() / 2];

        for (int i = 0; i < stringBytes.length; i++) {
            int byteValue = Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
            stringBytes[i] = (byte) byteValue;
        }
        return stringBytes;
    }

    public static void saveLong(String key, long value) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns 0 for a key that was never saved.
     */
    public static long loadLong(String key) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0L);
    }

    public static void saveString(String key, String value) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String loadString(String key) {
        SharedPreferences preferences = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, not null.
        return preferences.getString(key, "");
    }

    public static void setRegretEnabled(boolean retreat) {

    }

    public static List<IdData> loadIdDataList() {
        return null;
    }
}
