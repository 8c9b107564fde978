/*
 * T sets the data type for each endpoint; there are no setters, so a JSON parser fills all three
 * fields.
 */
package com.example.liudaoxinkang.net.ApiService;

/**
 * 接口统一返回结构 {code, message, data}
 */
public class ResponseEntity<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
