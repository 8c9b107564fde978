/*
 * OkHttp interceptor that appends extra fields to POST requests before they are sent; other
 * methods, and POST bodies that are neither form nor multipart, pass through untouched. A form
 * body gets the stored token appended as a "token" field. A multipart body is rebuilt with a time
 * stamp, the app token and an MD5 signature added as three extra parts.
 */
package com.example.liudaoxinkang.net.Retrofit;

import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.utils.Utils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParameterInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (request.method().equals("POST")) {
            if (request.body() instanceof FormBody) {
                // OkHttp bodies are immutable, so the original fields are copied into a new
                // builder in their order and the token is appended last.
                FormBody.Builder bodyBuilder = new FormBody.Builder();
                FormBody formBody = (FormBody) request.body();
                //把原来的参数添加到新的构造器
                for (int i = 0; i < formBody.size(); i++) {
                    bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                try {
                    formBody = bodyBuilder
                            .addEncoded("token", SpHelper.getToken())
                            .build();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If building with the token throws, formBody still holds the original body, so
                // the request is re-posted unchanged.
                request = request.newBuilder().post(formBody).build();
            } else if (request.body() instanceof MultipartBody) {
                MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                MultipartBody multipartBody = (MultipartBody) request.body();
                if (SpHelper.getToken()==null) {
                    SpHelper.cleanToken();
                }

                for (int i = 0; i < multipartBody.size(); i++) {
                    bodyBuilder.addPart(multipartBody.part(i));
                }
                try {
                    String time_stamp = String.valueOf(System.currentTimeMillis());
                    String app_token = SpHelper.getToken();
                    // The signature is the MD5 of the full request URL, then the millisecond time
                    // stamp, then a fixed string, concatenated in that order.
                    String sign = Utils.md5(request.url().toString() + time_stamp + "SIGN_SALT_PLACEHOLDER");
                    RequestBody time= RequestBody.create(MediaType.parse("multipart/form-data"), time_stamp);
                    RequestBody signBody= RequestBody.create(MediaType.parse("multipart/form-data"), sign);
                    RequestBody app_token_body= RequestBody.create(MediaType.parse("multipart/form-data"), app_token);
                    MultipartBody.Part part = MultipartBody.Part.create(Headers.of("Content-Disposition", "form-data; name=\"time_stamp\"", "Content-Transfer-Encoding", "binary"), time);
                    MultipartBody.Part sign_file = MultipartBody.Part.create(Headers.of("Content-Disposition", "form-data; name=\"sign\"", "Content-Transfer-Encoding", "binary"), signBody);
                    MultipartBody.Part app_token_file = MultipartBody.Part.create(Headers.of("Content-Disposition", "form-data; name=\"app_token\"", "Content-Transfer-Encoding", "binary"), app_token_body);
                    // The three parts are added only after all of them are built, so if any step
                    // above throws none is added; otherwise they follow the original parts as
                    // time_stamp, app_token, sign.
                    bodyBuilder.addPart(part).addPart(app_token_file).addPart(sign_file);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The rebuilt body is always multipart/form-data, whatever the original body's
                // subtype was.
                bodyBuilder.setType(MultipartBody.FORM);
                multipartBody = bodyBuilder.build();
                request = request.newBuilder().post(multipartBody).build();
            }
        }

        return chain.proceed(request);
    }
}
