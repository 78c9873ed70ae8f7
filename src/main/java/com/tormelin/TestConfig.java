/*
 * Checks once, when the class loads, whether TEST_CONFIG.json exists at the root of external
 * storage; any Throwable is logged and the flag stays false.
 */
package com.tormelin;

import android.os.Environment;

import com.tormelin.changdulib.Logger;

import java.io.File;

public class TestConfig {
    
    static boolean testConfigExists;
    static {
        boolean exists = false;
        try {
            File f = new File(Environment.getExternalStorageDirectory(),
                    "TEST_CONFIG.json");
            exists = f.exists();
        } catch (Throwable tr) {
            Logger.e(tr);
        }
        testConfigExists = exists;
    }
}
