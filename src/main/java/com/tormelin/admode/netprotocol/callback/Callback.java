/*
 * Declares a single action with no arguments and no result, run on demand.
 */
package com.tormelin.admode.netprotocol.callback;

public interface Callback {
    public abstract void invoke();
}
