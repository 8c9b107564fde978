/** Stand-in for FastBle's BleException (not served): why a Bluetooth operation failed, as a code and a text. */
package com.clj.fastble.exception;

import java.io.Serializable;

public class BleException implements Serializable {
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
