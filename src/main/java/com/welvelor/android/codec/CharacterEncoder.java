/*
 * Encodes bytes into text line by line, leaving the per-atom format to subclasses. Input is read
 * in blocks of bytesPerLine bytes, each block is split into atoms of bytesPerAtom bytes for
 * encodeAtom, and hooks run at the start and end of the whole input and of each line. encodeStart
 * sets the PrintStream that the default line end writes to, so it must run before any line ends.
 * The Loop variants differ from the others only in leaving out the line end after a short final
 * line; both families take input as a stream, byte array or ByteBuffer.
 */
package com.welvelor.android.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

abstract class CharacterEncoder {

    abstract protected int bytesPerAtom();
    abstract protected int bytesPerLine();

    /**
     * Set by encodeStart; a subclass overriding encodeStart needs to set it too, or encodeLineEnd
     * will fail.
     */
    protected PrintStream printStream;

    protected void encodeStart(OutputStream output) throws IOException {
        printStream = new PrintStream(output);
    }

    protected void encodeEnd(OutputStream output) throws IOException {
    }

    protected void encodeLineStart(OutputStream output, int length) throws IOException {
    }

    protected void encodeLineEnd(OutputStream output) throws IOException {
        printStream.println();
    }

    /**
     * Returns how many bytes were read; a count below bytes.length means the stream ended inside
     * this block.
     */
    protected int readBlock(InputStream input, byte[] bytes) throws IOException {
        for (int i = 0; i < bytes.length; i++) {
            int b = input.read();
            if (b == -1) {
                return i;
            }

            bytes[i] = (byte) b;
        }

        return bytes.length;
    }

    protected abstract void encodeAtom(OutputStream outStream, byte[] data, int offset, int len) throws IOException;

    /**
     * Writes no line end after a short final line; when the input length is an exact multiple of
     * bytesPerLine, the last full line still gets one.
     */
    public void encodeStreamLoop(InputStream inStream, OutputStream outStream) throws IOException {
        byte[] byteBuf = new byte[bytesPerLine()];
        int inputLen;

        encodeStart(outStream);

        do {
            inputLen = readBlock(inStream, byteBuf);

            // Empty input produces only the start and end hooks, with no lines.
            if (inputLen == 0) break;

            encodeLineStart(outStream, inputLen);

            int inOffset = 0;
            while (inOffset < inputLen) {
                // The last atom of a line may be partial: with 3-byte atoms and 10 input bytes,
                // atoms start at 0, 3 and 6 with length 3, and at 9 with length 1.
                if (bytesPerAtom() + inOffset <= inputLen)
                    encodeAtom(outStream, byteBuf, inOffset, bytesPerAtom());
                else
                    encodeAtom(outStream, byteBuf, inOffset,
                            inputLen - inOffset);

                inOffset += bytesPerAtom();
            }

            // A short block means the input has ended, so the loop stops before encodeLineEnd.
            if (inputLen < bytesPerLine())
                break;

            encodeLineEnd(outStream);
        } while (true);

        encodeEnd(outStream);
    }
    public void encodeBytesLoop(byte[] pbuf, OutputStream stream) throws IOException {
        ByteArrayInputStream bufin = new ByteArrayInputStream(pbuf);
        encodeStreamLoop(bufin, stream);
    }
    public String encodeLoopToString(byte[] pbuf) {
        ByteArrayOutputStream bufout = new ByteArrayOutputStream();
        ByteArrayInputStream bufin = new ByteArrayInputStream(pbuf);
        try {
            encodeStreamLoop(bufin, bufout);
            // The output bytes are read as ISO-8859-1, so each byte becomes one character; any
            // failure is turned into an Error.
            return bufout.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }
    /**
     * Reuses the backing array only when it spans the buffer's full capacity and all of it
     * remains, then moves the position to the limit as a read would. Otherwise the remaining bytes
     * are copied, which also advances the position. Either way the buffer is consumed.
     */
    private byte[] extractBytes(ByteBuffer pbuf) {
        byte[] varbuf = null;
        if (pbuf.hasArray()) {
            byte[] temp = pbuf.array();
            if (temp.length == pbuf.capacity() &&
                    temp.length == pbuf.remaining()) {
                varbuf = temp;
                ((Buffer) pbuf).position(pbuf.limit());
            }
        }
        if (varbuf == null) {
            varbuf = new byte[pbuf.remaining()];
            pbuf.get(varbuf);
        }
        return varbuf;
    }

    public void encodeBufferLoop(ByteBuffer pbuf, OutputStream stream) throws IOException {
        byte[] varbuf = extractBytes(pbuf);
        encodeBytesLoop(varbuf, stream);
    }
    public String encodeBufferLoopToString(ByteBuffer pbuf) {
        byte[] varbuf = extractBytes(pbuf);
        return encodeLoopToString(varbuf);
    }

    /**
     * Unlike encodeStreamLoop, every line, including a short final one, ends with encodeLineEnd.
     */
    public void encodeStream(InputStream inStream, OutputStream outStream)
            throws IOException {
        byte[] byteBuf = new byte[bytesPerLine()];
        int inputLen;

        encodeStart(outStream);

        do {
            inputLen = readBlock(inStream, byteBuf);

            if (inputLen == 0)
                break;

            encodeLineStart(outStream, inputLen);

            int inOffset = 0;
            while (inOffset < inputLen) {
                if (bytesPerAtom() + inOffset <= inputLen)
                    encodeAtom(outStream, byteBuf, inOffset, bytesPerAtom());
                else encodeAtom(outStream, byteBuf, inOffset,
                        inputLen - inOffset);

                inOffset += bytesPerAtom();
            }

            encodeLineEnd(outStream);
        } while (inputLen >= bytesPerLine());

        encodeEnd(outStream);
    }


    public void encodeBytes(byte[] pbuf, OutputStream stream)
            throws IOException {
        ByteArrayInputStream bufin = new ByteArrayInputStream(pbuf);
        encodeStream(bufin,stream);
    }
    /**
     * Unlike encodeLoopToString, the output is turned into a String with the platform default
     * charset.
     */
    public String encodeToString(byte[] pbuf) {
        ByteArrayOutputStream bufout = new ByteArrayOutputStream();
        ByteArrayInputStream bufin = new ByteArrayInputStream(pbuf);
        try {
            encodeStream(bufin, bufout);
        } catch(Exception e) {
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        return bufout.toString();
    }
    public void encodeBuffer(ByteBuffer pbuf, OutputStream stream)
            throws IOException {
        byte[] varbuf = extractBytes(pbuf);
        encodeBytes(varbuf, stream);
    }
    /**
     * Encode bytes from ByteBuffer, into a String.
     */
    public String encodeBufferToString(ByteBuffer pbuf) {
        byte[] varbuf = extractBytes(pbuf);
        return encodeToString(varbuf);
    }
}
