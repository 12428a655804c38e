// Stand-in for Facebook Audience Network (ad services are not rebuilt): a native ad's assets; nothing in the project loads one.
package com.facebook.ads;

public abstract class NativeAd implements Ad {
    public abstract Image getAdIcon();

    public abstract Image getAdChoicesIcon();

    public abstract Image getAdCoverImage();

    public abstract String getAdBody();

    public abstract String getAdTitle();

    public abstract String getId();

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
