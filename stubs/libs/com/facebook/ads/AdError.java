// Stand-in for Facebook Audience Network (ad services are not rebuilt): a load error.
package com.facebook.ads;

public abstract class AdError {
    public abstract String getErrorMessage();
}
