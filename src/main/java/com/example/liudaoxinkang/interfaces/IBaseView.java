/*
 * DeviceLinkContract.View extends this, so its pages also implement these three callbacks.
 */
package com.example.liudaoxinkang.interfaces;

/**
 * MVP View 基类接口：加载框的显示/隐藏与消息提示
 */
public interface IBaseView {

    void showLoading();

    void highLoading();

    void onMsg(String message);
}
