/*
 * Runs when a wizard is dismissed. Gestures are enabled again for every step. Only the shelf step,
 * while needWelcome is set, prepares and refreshes the shelf paths, clears needWelcome and makes a
 * current shelf fetch its ad data.
 */
package com.tormelin.home;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.common.guide.WizardHelper;

class ShelfWizardListener implements WizardHelper.WizardCallback {
    final Changdu home;

    ShelfWizardListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onDismiss(WizardHelper.Wizard step) {
        Changdu.gestureEnabled = true;
        if (step == WizardHelper.Wizard.shelf && home.needWelcome) {
            BookShelfPaths.prepare(Changdu.sInstance);

            BookShelfPaths.refresh(Changdu.sInstance);

            // needWelcome is cleared so this welcome work runs only once.
            home.needWelcome = false;
            if (home.getCurrentActivity() instanceof BookShelfActivity) {
                ((BookShelfActivity) home.getCurrentActivity()).fetchAdData();
            }
        }
    }
}
