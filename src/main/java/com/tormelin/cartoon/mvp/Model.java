package com.tormelin.cartoon.mvp;

/**
 * 业务逻辑层
 */
public interface Model {


}
