/*
 * Base activity that creates its presenter in onCreate and detaches the view in onDestroy, so the
 * presenter drops its activity reference.
 */
package com.tormelin.cartoon.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.Bootstrap;

public abstract class BaseMvpActivity<P extends Presenter> extends Activity implements
		MvpView {

	P presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bootstrap.onActivityCreate(this);
		// createPresenter must not return null, because onCreate is called on it right away.
		presenter = createPresenter();
		presenter.onCreate(savedInstanceState);
	}
	
	protected P getPresenter() { 
		return presenter;
	}
	
	@Override
	public void hideProgress() {
	}
	
	@Override
	protected void onDestroy() { 
		if(presenter != null){ 
			presenter.detachView(); 
		}
		super.onDestroy();
	}
	
	protected abstract P createPresenter();
	
}
