package com.tormelin.mvp;

/**
 * A screen's model, as the end-of-book recommendation contract names it.
 */
public interface MvpModel extends BaseModel {
}
