/*
 * Base presenter holding the view passed in and a model from createModel. After detachView,
 * getView returns null, so callers must check it.
 */
package com.tormelin.cartoon.mvp;

import android.os.Bundle;

public abstract class BasePresenter<V extends MvpView,M extends Model> implements Presenter {

	private V view;
	private M model;
	
	public BasePresenter (V view){ 
		this.view = view;
		this.model = createModel();
	}
	
	@Override
	public void detachView() {
		if(view !=null){ 
			view=null;	
		}
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		
	}

	protected M getModel(){ 
		return model;
	}
	
	protected V getView(){ 
		return view;
	}

	public abstract M createModel(); 
}
