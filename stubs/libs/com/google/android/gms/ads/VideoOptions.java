// Stand-in for the AdMob SDK (ad services are not rebuilt): video options, which the plain fill has no use for.
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        /**
         * The flag is dropped, unlike AdMob's builder, which keeps it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
