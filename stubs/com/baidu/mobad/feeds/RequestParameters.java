/*
 * Stand-in for the Baidu ad SDK, which no registry serves: the settings of a native ad request.
 * The stand-in fills no request, so the values are not kept.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {

    public static class Builder {
        /** How a download ad asks before it downloads. */
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
