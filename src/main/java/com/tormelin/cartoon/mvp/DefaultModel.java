package com.tormelin.cartoon.mvp;

/**
 * 默认Model
 */
public class DefaultModel implements Model {

}
