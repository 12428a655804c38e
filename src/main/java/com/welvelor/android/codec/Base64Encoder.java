/*
 * Encodes each atom of up to three bytes as four ALPHABET characters, filling a short last atom
 * with '='. Because the line end writes nothing, the output has no line breaks.
 */
package com.welvelor.android.codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Standard Base64 with padding, on one line.
 */
public class Base64Encoder extends CharacterEncoder {

    static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    protected int bytesPerAtom() {
        return 3;
    }

    protected int bytesPerLine() {
        return 57;
    }

    protected void encodeLineEnd(OutputStream output) throws IOException {
    }

    protected void encodeAtom(OutputStream outStream, byte[] data, int offset, int len) throws IOException {
        int a = data[offset] & 0xff;
        int b = len > 1 ? data[offset + 1] & 0xff : 0;
        int c = len > 2 ? data[offset + 2] & 0xff : 0;
        // For example, "Ma" (77, 97) gives the values 19, 22 and 4, which is "TWE", then '=' for
        // the missing third byte.
        outStream.write(ALPHABET.charAt(a >>> 2));
        outStream.write(ALPHABET.charAt(((a << 4) | (b >>> 4)) & 0x3f));
        outStream.write(len > 1 ? ALPHABET.charAt(((b << 2) | (c >>> 6)) & 0x3f) : '=');
        outStream.write(len > 2 ? ALPHABET.charAt(c & 0x3f) : '=');
    }
}
