/*
 * Base RxJava observer that unwraps ResponseEntity replies and routes them to abstract callbacks
 * by response code. Subscription, completion and errors pass straight to their matching callback,
 * with errors first converted by ExceptionHandle. A lost-token code instead logs the user out and
 * opens the login screen. Subclasses may override getAllData to see every raw response.
 */
package com.example.liudaoxinkang.net.Retrofit;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.net.ApiService.ResponseEntity;
import com.example.liudaoxinkang.net.Error.ExceptionHandle;
import com.example.liudaoxinkang.utils.Constants;
import com.example.liudaoxinkang.utils.SpHelper;
import com.example.liudaoxinkang.view.activity.LoginActivity;

import io.reactivex.disposables.Disposable;

import org.litepal.LitePal;

public abstract class Observer<T> implements io.reactivex.Observer<ResponseEntity<T>> {

    public abstract void OnCompleted();

    public abstract void OnDisposable(Disposable d);

    public abstract void OnSuccess(T data, String message);

    public abstract void OnFail(ExceptionHandle.ResponseThrowable e);

    public abstract void OnFailMessage(String message, int code);

    @Override
    public void onSubscribe(Disposable d) {
        OnDisposable(d);
    }

    @Override
    public void onNext(ResponseEntity<T> response) {
        // Only one of three outcomes runs per response: token lost calls neither OnSuccess nor
        // OnFailMessage, the success code passes data and message, and any other code passes
        // message and code.
        switch (response.getCode()) {
            case Constants.TOKEN_LOST:
                ToastUtils.showShort("您的账号已在其它地方登陆!");
                SpHelper.cleanToken();
                SpHelper.cleanRelative();
                LitePal.deleteAll(UserBean.class);
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(LoginActivity.class);
                break;
            case Constants.REQUEST_SUCCESS_CODE:
                OnSuccess(response.getData(), response.getMessage());
                break;
            default:
                OnFailMessage(response.getMessage(), response.getCode());
                break;
        }
        // Runs after the switch for every response, including the token-lost case.
        getAllData(response);
    }

    @Override
    public void onError(Throwable e) {
        OnFail(ExceptionHandle.handleException(e));
    }

    @Override
    public void onComplete() {
        OnCompleted();
    }

    /**
     * 获得所有数据
     */
    protected void getAllData(ResponseEntity<T> response) {
    }
}
