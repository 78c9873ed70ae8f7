package com.tormelin.mvp;

/**
 * A base for models that are classes.
 */
public abstract class AbstractModel implements BaseModel {
}
