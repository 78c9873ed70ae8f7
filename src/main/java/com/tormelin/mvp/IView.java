package com.tormelin.mvp;

/**
 * A screen, as the splash contract names it.
 */
public interface IView extends MvpView {
}
