/**
 * Stand-in for SmartRefreshLayout 1.x (not served): a FrameLayout that moves its XML content (one
 * scrolling child) into a support SwipeRefreshLayout, which does the pull; the pull calls the
 * OnRefreshListener and finishRefresh ends it. The static header creator is run for each layout
 * (so its settings apply); the refresh is drawn by SwipeRefreshLayout's spinner, coloured by
 * setPrimaryColorsId.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreater headerCreater;

    private final SwipeRefreshLayout swipe;
    private RefreshHeader header;
    private boolean enableLoadmore = true;

    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        headerCreater = creater;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        if (headerCreater != null) header = headerCreater.createRefreshHeader(context, this);
    }

    /** Moves the inflated content (not a header given in XML) into the SwipeRefreshLayout. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View[] children = new View[getChildCount()];
        for (int i = 0; i < children.length; i++) children[i] = getChildAt(i);
        removeAllViews();
        for (View child : children) {
            if (child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else {
                swipe.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        swipe.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    public SmartRefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    /** First id: the spinner's background; further ids: the spinner's colours. */
    @Override
    public SmartRefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) swipe.setProgressBackgroundColorSchemeResource(colorIds[0]);
        if (colorIds.length > 1) {
            int[] rest = new int[colorIds.length - 1];
            System.arraycopy(colorIds, 1, rest, 0, rest.length);
            swipe.setColorSchemeResources(rest);
        }
        return this;
    }

    /** Kept for callers; paging is done by the list adapter's load more in this stand-in. */
    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }
}
