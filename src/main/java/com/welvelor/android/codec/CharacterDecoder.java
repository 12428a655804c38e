/*
 * Decodes character-encoded input back into bytes in fixed-size lines of atoms, leaving the format
 * to subclasses. Subclasses set the atom and line sizes and override the hooks: onStart, then for
 * each line readLineLength, decodeAtom calls and onLineEnd, and finally onEnd. The line loop never
 * ends by itself; decoding stops only when a hook throws DecodeEndException, which the default
 * decodeAtom always does. The string, byte and buffer helpers all route through decode.
 */
package com.welvelor.android.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

abstract class CharacterDecoder {
    protected abstract int bytesPerAtom();
    protected abstract int bytesPerLine();

    protected void onStart(PushbackInputStream stream, OutputStream output) throws IOException {
    }

    protected void onEnd(PushbackInputStream stream, OutputStream output) throws IOException {
    }

    /** @return the number of bytes to decode on the next line */
    protected int readLineLength(PushbackInputStream stream, OutputStream output) throws IOException {
        return bytesPerLine();
    }

    protected void onLineEnd(PushbackInputStream stream, OutputStream output) throws IOException {
    }

    /** Decodes one atom of the given length into the output; the default ends decoding. */
    protected void decodeAtom(PushbackInputStream stream, OutputStream output, int length) throws IOException {
        throw new DecodeEndException();
    }

    /**
     * Reads up to length bytes one at a time into bytes from offset on, and returns the count
     * read, or -1 when the stream ends before any byte.
     */
    protected int readBytes(InputStream input, byte[] bytes, int offset, int length) throws IOException {
        int index = 0;
        while (index < length) {
            int current = input.read();
            if (current != -1) {
                bytes[index + offset] = (byte) current;
                index++;
                continue;
            }

            return index != 0 ? index : -1;
        }

        return length;
    }

    /**
     * Any IOException other than DecodeEndException, thrown by a hook or the stream, leaves decode
     * without calling onEnd.
     */
    public void decode(InputStream input, OutputStream output) throws IOException {
        int total = 0;
        int length;

        PushbackInputStream stream = new PushbackInputStream(input);
        onStart(stream, output);

        try {
            while (true) {
                length = readLineLength(stream, output);
                int index = 0;
                // Full atoms are decoded while more than one atom's worth remains; the last atom
                // is handled below as full or partial. With 4-byte atoms and a line length of 10,
                // atoms of 4 and 4 are decoded here and a final atom of 2 below.
                while (index + bytesPerAtom() < length) {
                    decodeAtom(stream, output, bytesPerAtom());
                    total += bytesPerAtom();
                    index += bytesPerAtom();
                }

                // With a length of 8 and 4-byte atoms, the loop stops at index 4, and the last
                // full atom is decoded here.
                if (index + bytesPerAtom() == length) {
                    decodeAtom(stream, output, bytesPerAtom());
                    total += bytesPerAtom();
                } else {
                    // Also reached when the line length is 0, so decodeAtom then gets a length of
                    // 0.
                    decodeAtom(stream, output, length - index);
                    total += length - index;
                }

                onLineEnd(stream, output);
            }
        } catch (DecodeEndException ace) {
            onEnd(stream, output);
        }
    }

    public byte[] decodeString(String pString) throws IOException {
        byte[] bytes = new byte[pString.length()];
        // This String.getBytes overload keeps only the low 8 bits of each character, so input
        // should contain only characters up to 255.
        pString.getBytes(0, pString.length(), bytes, 0);

        InputStream pStream = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
        decode(pStream, bOutput);
        return bOutput.toByteArray();
    }

    public byte[] decodeToBytes(InputStream pStream) throws IOException {
        ByteArrayOutputStream bOutput = new ByteArrayOutputStream();
        decode(pStream, bOutput);
        return bOutput.toByteArray();
    }

    public ByteBuffer decodeToBuffer(String pString) throws IOException {
        return ByteBuffer.wrap(decodeString(pString));
    }

    public ByteBuffer decodeToBuffer(InputStream pStream) throws IOException {
        return ByteBuffer.wrap(decodeToBytes(pStream));
    }
}
