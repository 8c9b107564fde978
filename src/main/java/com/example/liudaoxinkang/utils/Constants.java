package com.example.liudaoxinkang.utils;

public class Constants {


    public static final String APP_NAME = "liuDaoXinKang";
    /**
     * 微信开放平台应用appid
     */
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";

    /**
     * 视频界面
     */
    public static final String VIDEO_TAG = "activity_tag";


    public static final String TOKEN = "token";

    public static final int PAGE_SIZE = 10;

    public static final int REQUEST_SUCCESS_CODE = 1;

    public static final int TOKEN_LOST = -110;

    public static final int UN_AUTHORITY = -405;

    /**
     * 首页轮播图数量
     */
    public static final int BANNER_COUNT = 4;

    /**
     * Keep the trailing slash, because relative endpoint paths are resolved against this base.
     * The system property app.base_url (e.g. the back-end stand-in, http://127.0.0.1:8080/) overrides it.
     */
    public static final String BASE_URL = System.getProperty("app.base_url", "http://203.0.113.10/");

}
