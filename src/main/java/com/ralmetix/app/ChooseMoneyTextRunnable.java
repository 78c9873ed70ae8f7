/*
 * Task that writes the stored amount into the edit field and places the cursor after its last
 * character, for example index 3 for "100".
 */
package com.ralmetix.app;

class ChooseMoneyTextRunnable implements Runnable {
    final iCDPayChooseMoneyActivtiy activity;

    ChooseMoneyTextRunnable(iCDPayChooseMoneyActivtiy activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.amountEdit.setText(this.activity.amountInput);
        this.activity.amountEdit.setSelection(this.activity.amountInput.length());
    }
}
