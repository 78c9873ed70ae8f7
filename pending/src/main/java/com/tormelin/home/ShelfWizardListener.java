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
    public void onWizardCompleted(WizardHelper.Wizard step) {
        if (step == WizardHelper.Wizard.shelf && home.showWizard) {
            BookShelfPaths.prepare(Changdu.homeContext);

            BookShelfPaths.refresh(Changdu.homeContext);

            home.showWizard = false;
            if (home.getCurrentActivity() instanceof BookShelfActivity) {
                ((BookShelfActivity) home.getCurrentActivity()).fetchAdData();
            }
        }
    }
}
