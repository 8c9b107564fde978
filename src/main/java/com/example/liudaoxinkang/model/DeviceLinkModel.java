/*
 * Fetches the device list for the stored login token and delivers the reply to the given Observer,
 * running the request on an IO thread and the callbacks on the Android main thread.
 */
package com.example.liudaoxinkang.model;

import com.example.liudaoxinkang.bean.DeviceNameBean;
import com.example.liudaoxinkang.contract.DeviceLinkContract;
import com.example.liudaoxinkang.net.Retrofit.Observer;
import com.example.liudaoxinkang.net.Retrofit.RetrofitManager;
import com.example.liudaoxinkang.utils.SpHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceLinkModel implements DeviceLinkContract.Model {
    @Override
    public void getDevice(Observer<List<DeviceNameBean>> observer) {
        // Each call goes through the shared RetrofitManager client, so its interceptors and
        // ten-second timeouts apply.
        RetrofitManager.getSingleton()
                .CustomService()
                .getDeviceList(SpHelper.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
