/*
 * A presenter for the paragraph-mark screen whose model is a DefaultCommentCallback. createModel
 * delegates to createCallback, so overriding createCallback changes the model.
 */
package com.tormelin.paragraphmark;

import com.tormelin.mvp.BaseModel;
import com.tormelin.mvp.BasePresenter;

public class ParagraphMarkPresenter extends BasePresenter implements ParagraphMarkContract.Presenter{
    public ParagraphMarkPresenter(ParagraphMarkContract.View mvpView) {
        super(mvpView);
    }

    public ParagraphMarkContract.CommentCallback createCallback(){
        return new DefaultCommentCallback();
    }

    @Override
    public BaseModel createModel() {
        return createCallback();
    }
}
