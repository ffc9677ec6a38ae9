/*
 * Packs and unpacks numbers as byte arrays with the most significant byte first, and renders bytes
 * as binary or hex text. It also reads two-byte little-endian DPI or battery values and maps a
 * value linearly from one range onto another. The bytes2* decoders read fixed positions and throw
 * ArrayIndexOutOfBoundsException when the array is shorter than the width they read.
 */
package com.solrira.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

public class NumberBytes {
    private NumberBytes() {

    }

    /**
     * string to bytes
     *
     * @param str
     * @return
     */
    public static byte[] s2bytes(String str, int len) {
        // The string is encoded with the platform default charset, then padded with zero bytes or
        // cut to len; "ab" with len 4 gives 61 62 00 00.
        return Arrays.copyOf(str.getBytes(), len);
    }

    /**
     * char to bytes,high byte first
     * 2 bytes
     *
     * @param a
     * @return
     */
    public static byte[] char2Bytes(char a) {
        byte[] b = new byte[2];
        // The unsigned shift moves the high byte down, and the byte cast keeps only the low eight
        // bits; 'A' (0x0041) gives 00 41.
        b[0] = (byte) (a >>> 8);
        b[1] = (byte) a;
        return b;
    }

    /**
     * int to bits
     *
     * @param value
     * @return
     */
    public static String int2Bits(int value) {
        return bytes2bits(int2Bytes(value));

    }

    /**
     * bytes to char ,high byte first
     *
     * @param bytes
     * @return
     */
    public static char bytes2Char(byte[] bytes) {
        // The mask stops a negative second byte from sign-extending over the high byte, so {0x12,
        // (byte) 0xF0} gives 0x12F0.
        return (char) (char) (((bytes[0] << 8) & 0xFF00) | (char) (bytes[1] & 0xFF));
    }

    /**
     * short to bytes,high byte first
     *
     * @param value
     * @return
     */
    public static byte[] short2Bytes(short value) {
        byte[] b = new byte[2];
        b[0] = (byte) (value >>> 8);
        b[1] = (byte) (value);
        return b;
    }

    /**
     * bytes to short,high byte first
     *
     * @param bytes
     * @return
     */
    public static short bytes2Short(byte... bytes) {
        // The two bytes are read as a signed value: {(byte) 0xFF, (byte) 0xFE} forms 0xFFFE, which
        // the short cast turns into -2.
        return (short) ((short) (((bytes[0] & 0xFF) << 8 & 0xFF00)) | (short) (bytes[1] & 0xFF & 0xFF));
    }

    /**
     * int to bytes,high byte first
     * 4 bytes
     *
     * @param value
     * @return
     */
    public static byte[] int2Bytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value >>> 24);
        b[1] = (byte) (value >>> 16);
        b[2] = (byte) (value >>> 8);
        b[3] = (byte) value;
        return b;
    }

    /**
     * @param value
     * @return
     */
    public static int byte2Int(byte value) {
        // Returns the byte as an unsigned value, so (byte) -1 gives 255.
        return value & 0xFF;
    }

    public static int bytes2Int(byte... bytes) {
        // Exactly two bytes decode as an unsigned 16-bit value, so {0x01, 0x02} gives 258. Any
        // other length reads the first four bytes as a big-endian int.
        return bytes.length == 2 ? ((bytes[0] << 8) & 0x0000FF00) | (bytes[1] & 0x000000FF) : ((bytes[0] << 24) & 0xFF000000) | (bytes[1] << 16 & 0x00FF0000) | (bytes[2] << 8 & 0x0000FF00) | (bytes[3] & 0x000000FF);
    }

    public static int bytes2Int(byte[] array, int offset) {
        // Reads array[offset] through array[offset + 3], so offset + 4 must not exceed the array
        // length.
        return ((array[offset] << 24) & 0xFF000000) | (array[offset + 1] << 16 & 0x00FF0000) | (array[offset + 2] << 8 & 0x0000FF00) | (array[offset + 3] & 0x000000FF);
    }

    /**
     * long to byte,most high firt
     *
     * @param value
     * @return
     */
    public static byte[] long2Bytes(long value) {
        byte[] b = new byte[8];
        b[0] = (byte) (value >>> 56);
        b[1] = (byte) (value >>> 48);
        b[2] = (byte) (value >>> 40);
        b[3] = (byte) (value >>> 32);
        b[4] = (byte) (value >>> 24);
        b[5] = (byte) (value >>> 16);
        b[6] = (byte) (value >>> 8);
        b[7] = (byte) (value);
        return b;
    }

    /**
     * bytes to long,most high firt
     *
     * @param array
     * @return
     */
    public static long bytes2Long(byte[] array) {
        // Each byte is widened to long and masked to its own eight bits, so a negative byte's sign
        // extension doesn't fill the higher bytes. Reads array[0] through array[7].
        return (((long) array[0] << 56) & 0xFF00000000000000L) | (((long) array[1] << 48) & 0x00FF000000000000L) | (((long) array[2] << 40) & 0x0000FF0000000000L) | (((long) array[3] << 32) & 0x000000FF00000000L) | (((long) array[4] << 24) & 0x00000000FF000000L) | (((long) array[5] << 16) & 0x0000000000FF0000L) | (((long) array[6] << 8) & 0x000000000000FF00L) | ((long) (array[7]) & 0x00000000000000FFL);
    }

    /**
     * float to bytes，high first
     *
     * @param value
     * @return
     */
    public static byte[] float2Bytes(float value) {
        // Writes the IEEE 754 bit pattern, so 1.0f gives 3f 80 00 00.
        return int2Bytes(Float.floatToIntBits(value));
    }

    /**
     * bytes to float,high first
     *
     * @param bytes
     * @return
     */
    public static float bytes2Float(byte[] bytes) {
        return Float.intBitsToFloat(bytes2Int(bytes));
    }

    /**
     * double to bytes,hight first
     *
     * @param value
     * @return
     */
    public static byte[] double2Bytes(double value) {
        return long2Bytes(Double.doubleToLongBits(value));
    }

    /**
     * bytes to double,high first
     *
     * @param bytes
     * @return
     */
    public static double bytes2Double(byte[] bytes) {
        return Double.longBitsToDouble(bytes2Long(bytes));
    }


    public static String byte2bits(byte b) {
        // Or-ing with 256 makes a non-negative byte's binary string nine characters long, so the
        // last eight keep their leading zeros: 5 gives "100000101", then "00000101". A negative
        // byte sign-extends to 32 bits whose last eight are its two's-complement bits, so -1 gives
        // "11111111".
        String str = Integer.toBinaryString(b | 256);

        int len = str.length();

        return str.substring(len - 8, len);
    }

    public static String bytes2bits(byte... bytes) {
        StringBuilder bits = new StringBuilder();

        for (byte b : bytes) {
            bits.append(byte2bits(b)).append(" ");
        }
        return bits.toString();
    }

    public static String getHexString(byte[] raw, int fromIndex, int endIndex) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = fromIndex; i < endIndex; ++i) {
            // Values below 16 get a leading zero, so each byte prints as two lower-case digits
            // plus a space. endIndex is exclusive, so {0x0A, (byte) 0xFF} gives "0a ff ".
            if ((raw[i] & 0xFF) < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(raw[i] & 0xFF)).append(" ");
        }
        return stringBuilder.toString();
    }

    public static String getHexString(byte... raw) {
        return getHexString(raw, 0, raw.length);
    }

    public static void main(String[] args) {



        TextView  textView=new TextView(new Activity());
        View view=new View(new Activity());
        System.out.println(textView instanceof TextView);
        System.out.println(view instanceof TextView);

    }

    public static int getDpiOrBattery(byte byte0, byte byte1) {
        // byte0 is the low byte and byte1 the high byte, both read as unsigned; 0x20 and 0x03 give
        // 32 + 768 = 800.
        return (0xff & byte0) + 256 * (byte1 & 0xff);
    }

    /**
     * 根据2个字节获取对应的DPI值或者电池值
     *
     * @param info
     * @return
     */
    public static int getDpiOrBattery(byte[] info) {
        // -1 marks missing data. Decoded values range from 0 to 65535, so they never collide with
        // it.
        if (info == null || info.length < 2) {
            return -1;
        } else {

            return getDpiOrBattery(info[0], info[1]);
        }
    }

    /**
     * @param currentInput 当前取值
     * @param outPutMin    输出最小值
     * @param outputMax    输出最大值
     * @param inputMin     输入最小值
     * @param inputMax     输入最大值
     * @return
     */
    public static double getRangeValue(double currentInput, double outPutMin, double outputMax, double inputMin, double inputMax) {
        // Inputs outside [inputMin, inputMax] are clamped to the matching output bound, and the
        // rest are mapped linearly; 5 in [0, 10] onto [100, 200] gives 150.
        double out;
        if (currentInput < inputMin) {
            //小于最小值,取最小输出值
            out = outPutMin;
        } else if (currentInput > inputMax) {
            //大于最大值,取最大输出值
            out = outputMax;
        } else {
            //按比例分扑
            if (inputMin == inputMax) {
                // When both input bounds are equal, only that single value reaches this branch.
                // The midpoint is returned there instead of dividing by zero.
                out = outPutMin + (outputMax - outPutMin) / 2;
            } else {
                out = outPutMin + (outputMax - outPutMin) * (currentInput - inputMin) / (inputMax - inputMin);
            }
        }
        return out;

    }


}
