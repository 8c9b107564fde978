/*
 * Maps the loading state to its layout for LoadSir.
 */
package com.example.liudaoxinkang.callback;

import android.content.Context;
import android.view.View;

import com.example.liudaoxinkang.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir状态页：加载中
 */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    /**
     * 加载中点击不重新请求
     */
    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true marks the tap as consumed, so LoadSir skips the page's reload listener
        // and onNetReload never fires while loading is shown.
        return true;
    }
}
