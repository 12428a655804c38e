// Stand-in for the mpcore offer SDK (ad services are not rebuilt): told when an offer has been opened.
package com.mpcore.offer;

public interface OfferCallback {
    void onComplete();
}
