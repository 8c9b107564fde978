package com.example.liudaoxinkang.callback;

import com.example.liudaoxinkang.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir状态页：网络超时，点击重试
 */
public class TimeoutCallback extends Callback {
    @Override
    protected int onCreateView() {
        // Like the error page, it keeps the default reload handling, so a tap reaches the page's
        // reload listener.
        return R.layout.layout_timeout;
    }
}
