/*
 * Carries a message describing input that cannot be decoded.
 */
package com.welvelor.android.codec;

import java.io.IOException;

class DecodeException extends IOException {

    public DecodeException(String pMessage) {
        super(pMessage);
    }
}
