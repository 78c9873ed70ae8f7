/*
 * Lifecycle hooks the activity calls: onCreate at start, detachView at destroy.
 */
package com.tormelin.cartoon.mvp;

import android.os.Bundle;

public interface Presenter {

	void onCreate(Bundle bundle);
	
	void detachView();
}
