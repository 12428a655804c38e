/*
 * Decodes Base64 one four-character group per decodeAtom call, taking values from Base64Encoder's
 * ALPHABET and passing over whitespace. The number of '=' pads that close a group decides whether
 * it yields three, two or one bytes.
 */
package com.welvelor.android.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Standard Base64 with padding; whitespace between characters is skipped.
 */
public class Base64Decoder extends CharacterDecoder {

    protected int bytesPerAtom() {
        return 4;
    }

    protected int bytesPerLine() {
        return 72;
    }

    protected void decodeAtom(PushbackInputStream stream, OutputStream output, int length) throws IOException {
        int[] v = new int[4];
        int n = 0;
        int pad = 0;
        while (n < 4) {
            int c = stream.read();
            if (c == -1) {
                // If the stream ends before any character of a group, the input ended cleanly. If
                // it ends after one to three characters, the group is partial.
                if (n == 0) {
                    throw new DecodeEndException();
                }
                throw new DecodeException("Base64: truncated input");
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (c == '=') {
                pad++;
                v[n++] = 0;
                continue;
            }
            int value = Base64Encoder.ALPHABET.indexOf(c);
            // A character outside the alphabet is rejected, and so is any letter after a '=' in
            // the same group, so padding can only close a group.
            if (value < 0 || pad > 0) {
                throw new DecodeException("Base64: bad character " + (char) c);
            }
            v[n++] = value;
        }
        // Four 6-bit values form 24 bits. For example, "TWE=" gives 19, 22, 4 and 0, so bits is
        // 5071104 and the bytes are 77 and 97 ("Ma"); the single pad drops the third byte.
        int bits = (v[0] << 18) | (v[1] << 12) | (v[2] << 6) | v[3];
        output.write(bits >>> 16);
        if (pad < 2) {
            output.write((bits >>> 8) & 0xff);
        }
        if (pad < 1) {
            output.write(bits & 0xff);
        }
    }
}
