package com.tormelin.paragraphmark;

import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.MvpPresenter;
import com.tormelin.mvp.MvpView;

/**
 * The paragraph comment screen: its view, its presenter, and the model that receives comments.
 */
public interface ParagraphMarkContract {

	interface View extends MvpView {
	}

	interface Presenter extends MvpPresenter {
		CommentCallback createCallback();
	}

	/** The model side: what a loaded or sent comment is handed to. */
	interface CommentCallback extends BaseModel {
	}
}
