package com.example.liudaoxinkang.callback;

import com.example.liudaoxinkang.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir状态页：加载失败，点击重试
 */
public class ErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        // onReloadEvent is not overridden, so a tap on this page reaches the registered reload
        // listener, which is onNetReload in BaseTitleActivity.
        return R.layout.layout_error;
    }
}
