/*
 * Adds a fixed gap below every RecyclerView item; the gap height in pixels is the only state and
 * is set once by a constructor.
 */
package com.example.liudaoxinkang.weight;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 分割线
 */
public class SimplePaddingDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;

    /**
     * The Context is not read; the gap is 1 dp converted to pixels, e.g. 3 px on a 3x-density
     * screen.
     */
    public SimplePaddingDecoration(Context context) {
        dividerHeight = SizeUtils.dp2px(1);
    }

    public SimplePaddingDecoration(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set, so the last item gets the gap too.
        outRect.bottom = dividerHeight;
    }
}
