// Stand-in for the Pellatia ad network's requests (ad services are not rebuilt): only the answer callback.
package com.pellatia.base.utils;

public class HttpRequester {
    public interface Listener {
        void onGetDataSucceed(byte[] data);

        void onGetDataFailed(String message);
    }
}
