/*
 * Fixes the order in which a fragment's hooks run. onCreateView handles the layout, initData,
 * initPresenter and the LoadSir wrapper; onViewCreated then runs ktInitView, and lazyLoad runs
 * onLazyLoad once after that. Two flags, shared by onViewCreated, onResume and setUserVisibleHint,
 * keep onLazyLoad from running before the views exist or running more than once. Dialogs go
 * through the host activity. onDestroy closes the dialog, detaches the presenter and unregisters
 * the fragment from the EventBus.
 */
package com.example.liudaoxinkang.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.view.activity.BaseActivity;
import com.example.liudaoxinkang.view.activity.BaseTitleActivity;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Fragment基类：布局由 setLayoutResourceId()（布局id或View）给出并由 LoadSir 包裹，
 * initData(arguments) 在建视图前，ktInitView() 在视图建好后，第一次可见时 onLazyLoad()。
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment {
    /**
     * Set in onAttach. The dialog helpers cast it to BaseActivity, so the host has to be one.
     */
    protected Activity mActivity;
    protected P presenter;
    protected LoadService loadService;
    /**
     * Set only after ktInitView returns, so onLazyLoad always sees initialized views.
     */
    private boolean isViewCreated;
    /**
     * Never reset, so onLazyLoad runs at most once per fragment instance, even if its view is
     * built again.
     */
    private boolean isLoaded;

    protected abstract Object setLayoutResourceId();

    protected abstract void initData(Bundle bundle);

    protected abstract P initPresenter();

    protected abstract void ktInitView();

    /**
     * 第一次对用户可见时加载数据
     */
    protected void onLazyLoad() {
    }

    /**
     * 错误/超时页点击重试
     */
    protected void onNetReload() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Object layout = setLayoutResourceId();
        // A return type other than View or Integer fails this cast. A layout id is inflated
        // without attaching it to the container.
        View view = layout instanceof View ? (View) layout : inflater.inflate((Integer) layout, container, false);
        initData(getArguments());
        presenter = initPresenter();
        loadService = LoadSir.getDefault().register(view, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                onNetReload();
            }
        });
        // The fragment's root is the LoadSir layout, so onViewCreated receives the wrapper rather
        // than the inflated view.
        return loadService.getLoadLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ktInitView();
        isViewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers fragments shown directly, where the visible hint stays at its default of true.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can set the hint before the view exists; lazyLoad then does nothing here,
        // and the later onResume tries again. A page first reached by swiping gets hint true after
        // its onResume, so it loads here instead.
        lazyLoad();
    }

    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            onLazyLoad();
        }
    }

    /**
     * 加载框由宿主Activity显示
     */
    protected void showDialog(String content) {
        ((BaseActivity<?>) mActivity).showDialog(content);
    }

    protected void dialogDismiss() {
        ((BaseActivity<?>) mActivity).dialogDismiss();
    }

    /**
     * 分页列表：第0页替换数据，其余追加；不足一页时结束加载更多；第0页无数据显示空页面
     */
    protected <T> void initLoadMoreList(List<T> newList, List<T> allList, BaseQuickAdapter adapter, int page) {
        BaseTitleActivity.initLoadMoreList(newList, allList, adapter, page, loadService);
    }

    @Override
    public void onDestroy() {
        dialogDismiss();
        // Null for fragments whose initPresenter returns null.
        if (presenter != null) {
            presenter.detattch();
        }
        // Covers subclasses that registered themselves. Checking first skips unregistering a
        // fragment that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
