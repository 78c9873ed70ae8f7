/*
 * Base for viewer screens that sets up a shared image loader and applies the reading brightness.
 * onResume either follows the system brightness, or saves the system auto-brightness setting and
 * applies the power-saving or stored brightness. onPause restores that setting under the same
 * condition, and onDestroy releases the image loader.
 */
package com.tormelin;

import android.os.Bundle;

import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.ImageLoader;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;

public abstract class SuperViewerActivity extends BaseActivity {
    protected IDrawablePullover imagePuller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePuller = ImageLoader.getDrawablePullover();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBrightnessSettings();
    }

    protected void applyBrightnessSettings() {
        if (ReadSettings.getInstance().isFollowSystemBrightness()) {
            BrightnessRegulator.setBrightness(this, -1);
        }else {
            // Pushed here and popped in onPause, in both cases only when not following the system
            // brightness.
            BrightnessRegulator.pushSystemAutoBrightSetting();
            SavePower.getInstance().setPowerMode(SavePower.getPowerMode(this));
            // Saving mode resets the default SavePower state before the saving brightness is
            // applied; otherwise the brightness stored in ReadSettings is used.
            if (settingContent.getSavePowerMode() == SavePower.POWER_MODE_SAVING) {
                SavePower.getDefault().reset();
                SavePower.applySavingBrightness(this);
            } else {
                SavePower.applyBrightness(this, ReadSettings.getInstance().getBrightness());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!ReadSettings.getInstance().isFollowSystemBrightness()) {
            BrightnessRegulator.popSystemAutoBrightness();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the cache, then the resources, then the loader itself, and nulls the field so a
        // repeated onDestroy skips this.
        if (imagePuller != null) {
            imagePuller.releaseHolderCache();
            imagePuller.releaseResource();
            imagePuller.destroy();
            imagePuller = null;
        }
        super.onDestroy();
    }
}
