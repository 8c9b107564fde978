package com.example.liudaoxinkang.interfaces;

/**
 * MVP Presenter 基类接口
 */
public interface IBasePresenter {

    /**
     * 解除与View的绑定，页面销毁时调用
     */
    void detattch();
}
