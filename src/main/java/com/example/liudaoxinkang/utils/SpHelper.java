/*
 * Static wrapper over one private SharedPreferences file named by Constants.APP_NAME, looked up
 * through the App instance on every call. Strings go through get and put, and removals use
 * edit().remove. All writes use apply, which returns at once and writes to disk in the background,
 * while reads made right afterwards already see the new value in memory.
 */
package com.example.liudaoxinkang.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.liudaoxinkang.App;

/**
 * SharedPreferences 存取：登录token、亲友token、已连接设备列表(JSON)、首次登录、七牛token。
 * 未保存过的字符串读出为""。
 */
public class SpHelper {
    private static final String RELATIVE_TOKEN = "relative_token";
    private static final String DEVICE_LIST = "device_list";
    private static final String FIRST_LOGIN = "first_login";
    private static final String QN_TOKEN = "qn_token";

    private static SharedPreferences sp() {
        return App.getInstance().getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp().getString(key, "");
    }

    private static void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void saveToken(String token) {
        // The login token uses the shared Constants.TOKEN key, while the other keys are private to
        // this class, so other code may reach the same entry through that constant.
        put(Constants.TOKEN, token);
    }

    public static String getToken() {
        return get(Constants.TOKEN);
    }

    public static void cleanToken() {
        sp().edit().remove(Constants.TOKEN).apply();
    }

    public static void saveRelative(String relativeToken) {
        put(RELATIVE_TOKEN, relativeToken);
    }

    public static String getRelativeToken() {
        return get(RELATIVE_TOKEN);
    }

    public static void cleanRelative() {
        sp().edit().remove(RELATIVE_TOKEN).apply();
    }

    /**
     * @param json 设备列表 Gson().toJson(List&lt;DeviceBean&gt;)
     */
    public static void saveDeviceList(String json) {
        // The whole list is stored as one string; an empty string from getDeviceList means no list
        // has been saved.
        put(DEVICE_LIST, json);
    }

    public static String getDeviceList() {
        return get(DEVICE_LIST);
    }

    /**
     * 用户已同意协议（首次登录完成）
     */
    public static void saveFirstLogin() {
        // The flag is stored as a boolean, not through put, so it must be read with getBoolean,
        // not get.
        sp().edit().putBoolean(FIRST_LOGIN, true).apply();
    }

    public static void save_qn_token(String token) {
        put(QN_TOKEN, token);
    }

    public static String get_qn_token() {
        return get(QN_TOKEN);
    }
}
