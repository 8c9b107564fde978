/*
 * Turns any Throwable from a request into a ResponseThrowable that carries a numeric code and a
 * Chinese message for the user. The checks run in order and the first match wins. HTTP failures
 * keep the server's status code, parse, timeout and connection failures map to the constants
 * below, and anything else becomes UNKNOWN.
 */
package com.example.liudaoxinkang.net.Error;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

/**
 * 请求异常统一处理，转换为带中文提示的ResponseThrowable
 */
public class ExceptionHandle {

    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            // The HTTP status becomes the code, so a 404 reply gives code 404 and the message
            // 网络错误(404). Standard HTTP status codes stay below 600, so they cannot clash with the
            // constants from 1000 up.
            ex = new ResponseThrowable(e, ((HttpException) e).code());
            ex.errorStr = "网络错误(" + ex.code + ")";
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ex = new ResponseThrowable(e, PARSE_ERROR);
            ex.errorStr = "数据解析错误";
        } else if (e instanceof SocketTimeoutException) {
            // Timeouts and connection failures share NETWORK_ERROR; only the message tells them
            // apart.
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.errorStr = "网络连接超时，请稍后重试";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, NETWORK_ERROR);
            ex.errorStr = "网络连接失败，请检查网络";
        } else {
            ex = new ResponseThrowable(e, UNKNOWN);
            ex.errorStr = "未知错误";
        }
        return ex;
    }

    public static class ResponseThrowable extends Exception {
        public int code;
        public String errorStr;

        public ResponseThrowable(Throwable throwable, int code) {
            // The original exception becomes the cause, so its stack trace stays available.
            // errorStr stays null until handleException sets it.
            super(throwable);
            this.code = code;
        }
    }
}
