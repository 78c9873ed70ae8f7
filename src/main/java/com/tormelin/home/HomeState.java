package com.tormelin.home;

/**
 * What the home screen tells its floating views: whether they may show now.
 */
public interface HomeState {

    boolean canShowFloat();
}
