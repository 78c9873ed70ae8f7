package com.tormelin.mvp;

/**
 * A screen's model, as the splash contract names it.
 */
public interface IModel extends BaseModel {
}
