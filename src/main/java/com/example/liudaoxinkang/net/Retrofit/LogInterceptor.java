/*
 * Logs each request's method, URL and body at debug level, then the response code, elapsed time
 * and body text. The request itself is passed on unchanged.
 */
package com.example.liudaoxinkang.net.Retrofit;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 打印请求与返回的日志，返回体原样交回
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            // writeTo copies the request body into a buffer so its text can be logged.
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.d(TAG, "request: " + request.method() + " " + request.url() + " " + body);
        // The timing covers only chain.proceed and reading the body.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }
        MediaType type = responseBody.contentType();
        // string() reads the body to the end and closes it, so the response is rebuilt with a new
        // body holding the same text and type; without this, later readers would find the body
        // already consumed.
        String content = responseBody.string();
        Log.d(TAG, "response(" + (System.currentTimeMillis() - start) + "ms): " + response.code() + " " + content);
        return response.newBuilder().body(ResponseBody.create(type, content)).build();
    }
}
