package com.tormelin.mvp;

/**
 * A presenter, as the splash contract names it.
 */
public interface IPresenter extends MvpPresenter {
}
