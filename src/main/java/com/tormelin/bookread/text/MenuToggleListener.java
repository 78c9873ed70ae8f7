/*
 * Toggles the reader's menu overlay. A showing menu is dismissed. Otherwise the menu gets the day
 * or night mode and its matching background, is shown, and has its item states refreshed. Its top
 * padding is set to the status bar height in immersive mode and to 0 otherwise, and the
 * menu-update wizard may then start once.
 */
package com.tormelin.bookread.text;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.setting.ReadSettings;

class MenuToggleListener implements View.OnClickListener {
    private TextViewerActivity activity;

    public MenuToggleListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //点击通道toggleMenu时调用
        if (activity.menuBackground.isShowing()) {
            activity.menuBackground.dismiss(activity);
        } else {
            activity.menuBackground.setDayMode(activity.settingContent.isDayMode());

            int bgRes = activity.settingContent.isDayMode() ? R.drawable.text_common_menu_bg_day
                    : R.drawable.text_common_menu_bg;
            activity.menuBackground.setBackgroundResource(bgRes);
            activity.menuBackground.show(activity);
            activity.refreshMenuItemState();

            int marginTop = !ReadSettings.getInstance().isImmersive() ? 0 : StatusBarHelper
                    .getStatusBarHeight(activity);
            activity.menuBackground.setTopPadding(marginTop);
            // The wizard runs only if the top wizard flag is set, a book id exists, the file is
            // not epub and the screen is portrait; the flag is then cleared, so later opens skip
            // it.
            if (activity.isTopWizardShown()
                    && !TextUtils.isEmpty(activity.bookId)
                    && !activity.isFileType(".epub")
                    && activity.getResources()
                        .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WizardHelper.showWizardDelayed(activity, WizardHelper.Wizard.menu_update, 0);
                activity.setTopWizardShown(false);
            }

        }
    }
}
