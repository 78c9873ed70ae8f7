/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: how the video of a native ad
 * plays. The stand-in plays none, so the values are not kept.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {
        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
