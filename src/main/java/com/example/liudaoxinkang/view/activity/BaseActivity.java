/*
 * Subclasses supply a layout, a presenter and setup code. The fixed order in onCreate means views
 * are bound before the presenter is created and before init runs. One ProgressDialog is created on
 * first use and reused for every later showDialog call. onDestroy releases the dialog, the
 * presenter link and any EventBus registration, so subclasses that register with EventBus need not
 * unregister themselves.
 */
package com.example.liudaoxinkang.view.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.example.liudaoxinkang.interfaces.IBasePresenter;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类（无标题栏）：setContentView(requestLayout())，ButterKnife绑定，
 * initPresenter()后调用init()；销毁时解绑Presenter并注销EventBus。
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity {
    /**
     * 子类在initPresenter()中赋值（也作为返回值）
     */
    protected P presenter;
    private ProgressDialog dialog;

    protected abstract int requestLayout();

    protected abstract P initPresenter();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        // Binding after initContentView lets ButterKnife find the views just set, including those
        // that BaseTitleActivity adds inside its frame.
        ButterKnife.bind(this);
        presenter = initPresenter();
        init();
    }

    protected void initContentView() {
        setContentView(requestLayout());
    }

    /**
     * 显示加载框，content为空时显示"加载中..."
     */
    public void showDialog(String content) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setMessage(TextUtils.isEmpty(content) ? "加载中..." : content);
        // The isFinishing check avoids showing a dialog on an Activity that is closing, which
        // would fail because its window is going away.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
    }

    public void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        dialogDismiss();
        if (presenter != null) {
            presenter.detattch();
        }
        // Checking isRegistered first means pages that never registered are left alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
