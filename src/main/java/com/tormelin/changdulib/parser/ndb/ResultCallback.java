package com.tormelin.changdulib.parser.ndb;

/**
 * Receives the result of an operation.
 */
public abstract class ResultCallback<T> {

	public abstract void onResult(T result);
}
