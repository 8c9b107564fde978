package com.example.liudaoxinkang.callback;

import com.example.liudaoxinkang.R;
import com.kingja.loadsir.callback.Callback;

/**
 * LoadSir状态页：暂无数据
 */
public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        // LoadSir inflates this layout whenever a page selects EmptyCallback through showCallback.
        return R.layout.layout_empty;
    }
}
