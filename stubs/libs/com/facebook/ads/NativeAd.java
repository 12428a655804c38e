// Stand-in for Facebook Audience Network (ad services are not rebuilt): a native ad's assets; nothing in the project loads one.
package com.facebook.ads;

public abstract class NativeAd implements Ad {
    public abstract Image getAdIcon();

    public abstract Image getAdChoicesIcon();

    public abstract Image getAdCoverImage();

    public abstract String getAdBody();

    public abstract String getAdTitle();

    public abstract String getId();

    public abstract static class Image {
        public abstract String getUrl();

        public abstract int getWidth();

        public abstract int getHeight();
    }
}
