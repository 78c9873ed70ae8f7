package com.tormelin.mvp;

/**
 * The data side of a screen: what a presenter keeps and loads.
 */
public interface BaseModel {
}
