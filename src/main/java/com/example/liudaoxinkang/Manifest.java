/*
 * Holds the custom JPush message permission string used by the app manifest.
 */
package com.example.liudaoxinkang;

/**
 * Manifest文件中的自定义权限
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.example.liudaoxinkang.permission.JPUSH_MESSAGE";
    }
}
