/*
 * Byte-level helper. Masking with 0xFF stops sign extension, so 0xFF,0xFF gives 65535 rather than
 * -1.
 */
package com.example.liudaoxinkang.utils;

public class DataUtil {

    /**
     * 两个字节拼成一个无符号整数，高位在前，如 0x01,0x2C -> 300
     */
    public static int pinJie2ByteToInt(byte high, byte low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }
}
