/*
 * Marks the normal end of input for CharacterDecoder.decode.
 */
package com.welvelor.android.codec;

import java.io.IOException;

class DecodeEndException extends IOException {
}
