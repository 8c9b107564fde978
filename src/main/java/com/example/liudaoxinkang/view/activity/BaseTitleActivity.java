/*
 * Extends BaseActivity by overriding initContentView, so the shared title layout is set first and
 * the page layout is inflated into it before ButterKnife binds. Only the page view is registered
 * with LoadSir, not the whole screen, so state pages such as empty or error replace just the
 * content area and the toolbar stays usable. initLoadMoreList links paged results to a
 * BaseQuickAdapter and the LoadSir state. Its static form lets code outside this class reuse it
 * with its own LoadService.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.callback.EmptyCallback;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.utils.Constants;
import com.example.liudaoxinkang.utils.CustomToolbarHelper;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.List;

/**
 * 带标题栏的Activity基类：activity_base_title 中的 toolbar 交给 initToolbar()，
 * 页面布局 requestLayout() 放入 base_content，并由 LoadSir 包裹（重试时回调 onNetReload）。
 */
public abstract class BaseTitleActivity<P extends IBasePresenter> extends BaseActivity<P> {
    /**
     * 子类在initToolbar()中创建
     */
    protected CustomToolbarHelper helper;
    protected LoadService loadService;

    protected abstract void initToolbar(Toolbar toolbar);

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_base_title);
        FrameLayout baseContent = findViewById(R.id.base_content);
        // Passing the parent with attachToRoot false gives the page's root view the FrameLayout's
        // layout params; addView then attaches it.
        View content = LayoutInflater.from(this).inflate(requestLayout(), baseContent, false);
        baseContent.addView(content);
        // The toolbar is set up inside initContentView, before onCreate calls initPresenter and
        // init, so helper already exists when they run.
        initToolbar((Toolbar) findViewById(R.id.toolbar));
        loadService = LoadSir.getDefault().register(content, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onNetReload(v);
            }
        });
    }

    /**
     * 错误/超时页点击重试
     */
    protected void onNetReload(View v) {
    }

    /**
     * 分页列表：第0页替换数据，其余追加；不足一页时结束加载更多；第0页无数据显示空页面
     */
    protected <T> void initLoadMoreList(List<T> newList, List<T> allList, BaseQuickAdapter adapter, int page) {
        initLoadMoreList(newList, allList, adapter, page, loadService);
    }

    public static <T> void initLoadMoreList(List<T> newList, List<T> allList, BaseQuickAdapter adapter, int page,
                                            LoadService loadService) {
        if (page == 0) {
            // Page 0 refills the caller's allList object in place and hands that list to the
            // adapter.
            allList.clear();
            allList.addAll(newList);
            adapter.setNewData(allList);
        } else {
            adapter.addData(newList);
        }
        // A short page means no more data. If PAGE_SIZE items make a full page and the reply holds
        // fewer, loadMoreEnd stops further loads. A full page keeps loading on, so a total that is
        // an exact multiple of PAGE_SIZE needs one more, empty request to end.
        if (newList.size() < Constants.PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
        // Only an empty first page shows EmptyCallback; an empty later page still shows the
        // content, because earlier pages already hold data.
        loadService.showCallback(page == 0 && newList.isEmpty() ? EmptyCallback.class : SuccessCallback.class);
    }
}
