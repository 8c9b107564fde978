/*
 * Lazily creates one shared Retrofit client and hands out CustomService proxies from it. The
 * constructor builds an OkHttp client with ten-second connect, read and write timeouts, the
 * parameter interceptor when its flag is set, and a logging interceptor, then binds it to the base
 * URL with RxJava2 call adapters and a Gson converter.
 */
package com.example.liudaoxinkang.net.Retrofit;

import com.example.liudaoxinkang.net.ApiService.CustomService;
import com.example.liudaoxinkang.utils.Constants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit管理类
 */
public class RetrofitManager {
    private Retrofit retrofit;  //retrofit实例

    //单例对象
    private static volatile RetrofitManager retrofitManager;

    //创建OKhttpClient相关
    private static OkHttpClient.Builder okhttpBuilder;

    private boolean isAddParameter =true;   //是否在拦截器中添加参数

    private RetrofitManager() {
        initRetrofitManager();
    }

    //获得单例对象
    public static RetrofitManager getSingleton() {

        // Double-checked locking: the volatile field lets the unsynchronized first check see a
        // fully built instance, and the second check inside the lock stops two threads from both
        // constructing one.
        if (retrofitManager == null){
            synchronized (RetrofitManager.class){
                if (retrofitManager == null) {
                    retrofitManager = new RetrofitManager();
                }
            }
        }
        return retrofitManager;
    }

    //初始化Retrofit相关
    private void initRetrofitManager() {

        //通过建造者模式建创建OKHtttpClient
        okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.connectTimeout(10, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(10, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(10, TimeUnit.SECONDS);

        if (isAddParameter) {
            okhttpBuilder.addInterceptor(new ParameterInterceptor());
        }
        // Application interceptors run in the order added, so the logger sees the request after
        // the parameters have been added.
        okhttpBuilder.addInterceptor(new LogInterceptor());

        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okhttpBuilder.build())
                .build();

    }

    public RetrofitManager addParameter(boolean isAddParameter) {
        this.isAddParameter = isAddParameter;
        return this;
    }
    public CustomService CustomService() {
        // Each call asks Retrofit for a new service proxy built from the CustomService interface.
        return retrofit.create(CustomService.class);
    }
}
