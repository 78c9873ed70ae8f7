/*
 * Reacts to the home drawer. While the drawer slides, the panel and prompt controllers are settled
 * and faded. When it opens, the menu wizard is shown and drawerBackEnabled is cleared.
 */
package com.tormelin.home;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.tormelin.common.guide.WizardHelper;

class HomeDrawerListener implements DrawerLayout.DrawerListener {
    final Changdu home;

    HomeDrawerListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onDrawerSlide(View v, float slideOffset) {
        if (home.panelController != null) {
            // Opacity falls as the drawer opens. An offset of 0.5 gives 0.5, while 0.95 gives
            // 0.05, which is snapped to 0 because it is below 0.1.
            float alpha = 1 - slideOffset * 1.0f;
            if (alpha < 0.1f)
                alpha = 0;

            if (!home.panelController.isHidden()) {
                // The panel is settled only while it is visible and in state 2, whereas the prompt
                // below is settled whenever it is visible.
                if (home.panelController.getState() == 2)
                    home.panelController.settle();
            }

            home.panelController.onScrollProgress(alpha);
        }

        if (home.promptController != null) {
            float alpha = 1 - slideOffset * 1.0f;
            if (alpha < 0.1f)
                alpha = 0;

            if (!home.promptController.isHidden())
                home.promptController.settle();

            home.promptController.onScrollProgress(alpha);
        }
    }

    @Override
    public void onDrawerOpened(View v) {
        // 显示侧边栏引导
        WizardHelper.showWizard(Changdu.sInstance, WizardHelper.Wizard.menu);

        // The flag is cleared on the first opening; later openings leave it false.
        if (home.drawerBackEnabled)
            home.drawerBackEnabled = false;
    }

    @Override
    public void onDrawerClosed(View v) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
