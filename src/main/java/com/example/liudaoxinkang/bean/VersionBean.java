/*
 * Read-only result of the version check that MainModel.version delivers. version_code is text, so
 * comparing it with the installed version needs parsing first.
 */
package com.example.liudaoxinkang.bean;

/**
 * 版本信息：remark 0 普通更新，其他为强制更新
 */
public class VersionBean {
    private String version_code;
    private int remark;
    private String download_url;

    public String getVersion_code() {
        return version_code;
    }

    public int getRemark() {
        return remark;
    }

    public String getDownload_url() {
        return download_url;
    }
}
