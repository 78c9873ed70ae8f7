/*
 * Callbacks a presenter uses to report an error or end progress.
 */
package com.tormelin.cartoon.mvp;

public interface MvpView {

	void showError();
	
	void hideProgress();

}
