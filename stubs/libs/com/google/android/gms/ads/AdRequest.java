// Stand-in for the AdMob SDK (ad services are not rebuilt): an ad request, which carries nothing here.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
