package com.melvivan.activity.leupgrade.bytes;

/**
 *
 * Helpers for working with bytes.
 *
 */
public final class ByteUtils {

    /* *
     * Converts two bytes to a big-endian 16-bit integer.
     * @param first The most significant byte
     * @param second The least significant byte
     * @return A 16-bit integer value composed of first and second.
     */
    public static int combineBytes(byte first, byte second) {
        // Masking stops sign extension: bytes 0xFF and 0x01 give 0xFF01 = 65281, never a negative
        // value.
        int hi = (first & 0xFF) << 8;
        int lo = (second & 0xFF);
        return hi + lo;
    }

}
