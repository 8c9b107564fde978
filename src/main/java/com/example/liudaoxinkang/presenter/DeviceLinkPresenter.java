/*
 * Requests the device list through DeviceLinkModel and turns each stage of the request into a
 * LoadSir page state on the view. The loading page shows when the subscription is handed over, and
 * the success page shows together with the list. A thrown error shows the timeout page, and a
 * failure message shows the message and then the error page.
 */
package com.example.liudaoxinkang.presenter;

import com.example.liudaoxinkang.bean.DeviceNameBean;
import com.example.liudaoxinkang.callback.ErrorCallback;
import com.example.liudaoxinkang.callback.LoadingCallback;
import com.example.liudaoxinkang.callback.TimeoutCallback;
import com.example.liudaoxinkang.contract.DeviceLinkContract;
import com.example.liudaoxinkang.model.DeviceLinkModel;
import com.example.liudaoxinkang.net.Error.ExceptionHandle;
import com.example.liudaoxinkang.net.Retrofit.Observer;
import com.kingja.loadsir.callback.SuccessCallback;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class DeviceLinkPresenter extends BasePresenter<DeviceLinkContract.View> implements DeviceLinkContract.Presenter {

    private DeviceLinkContract.Model model;

    public DeviceLinkPresenter(DeviceLinkContract.View view) {
        super(view);
        model = new DeviceLinkModel();
    }

    @Override
    public void getDevice() {
        model.getDevice(new Observer<List<DeviceNameBean>>() {
            @Override
            public void OnSuccess(List<DeviceNameBean> list, String msg) {
                view.showCallback(SuccessCallback.class);
                view.getDevice(list);
            }

            @Override
            public void OnFail(ExceptionHandle.ResponseThrowable e) {
                view.showCallback(TimeoutCallback.class);
            }

            @Override
            public void OnFailMessage(String msg, int code) {
                // A failure reported with a message and code shows the message first, then
                // switches to the error page.
                view.onMsg(msg);
                view.showCallback(ErrorCallback.class);
            }

            @Override
            public void OnDisposable(Disposable d) {
                // Registering the Disposable lets detattch cancel this request. The loading page
                // appears at the moment the request is subscribed.
                register(d);
                view.showCallback(LoadingCallback.class);
            }

            @Override
            public void OnCompleted() {

            }
        });

    }
}
