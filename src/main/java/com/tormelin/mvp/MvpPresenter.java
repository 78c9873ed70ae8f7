package com.tormelin.mvp;

import android.os.Bundle;

/**
 * The logic of a screen; the screen calls onCreate when it is created and onDestroy when it goes.
 */
public interface MvpPresenter {

	void onCreate(Bundle bundle);

	void onDestroy();
}
