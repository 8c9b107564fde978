/*
 * Base for presenters that holds a view reference and a CompositeDisposable. Subclasses add their
 * subscriptions to that container through register. detattch drops the view and clears every
 * registered subscription.
 */
package com.example.liudaoxinkang.presenter;

import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.interfaces.IBaseView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 基类
 * 此 Presenter 中持有 View 层的引用
 * 所有Presenter需实现该类，与View进行交互
 * 但此类持有View的引用，需及时释放
 */
public abstract class BasePresenter<V extends IBaseView> implements IBasePresenter {
    public V view;
    public CompositeDisposable mCompositeDisposable;

    public BasePresenter(V view) {
        this.view = view;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void detattch() {
        // Only the first call made while a view is set clears the subscriptions. A later call
        // finds the view null and does nothing.
        if (view != null) {
            view = null;
            unSubscribe();
        }
    }

    public void unSubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    public void register(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

}
