/*
 * Sets up process-wide libraries once at startup and exposes a few static handles to the rest of
 * the app. The static block runs when the class loads, before onCreate, and installs the default
 * refresh header factory. onCreate stores the context first, then configures toasts, LoadSir, BLE,
 * WeChat, LitePal and the image picker in order. Finally it registers on EventBus, so JPush starts
 * only after a PushEventBean is posted. initQiniu is static and independent of onCreate: each call
 * builds a new UploadManager whose target depends on a system property.
 */
package com.example.liudaoxinkang;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.support.multidex.MultiDex;
import android.view.Gravity;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.example.liudaoxinkang.callback.EmptyCallback;
import com.example.liudaoxinkang.callback.ErrorCallback;
import com.example.liudaoxinkang.callback.LoadingCallback;
import com.example.liudaoxinkang.callback.TimeoutCallback;
import com.example.liudaoxinkang.event.PushEventBean;
import com.example.liudaoxinkang.weight.GlideImageLoader;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class App extends Application {
    /**
     * Set in onCreate and null before it; getInstance returns this same reference.
     */
    public static Context applicationContext;
    /**
     * Nothing in this class assigns it, so it stays null until some other code sets it.
     */
    public static BleDevice mBleDevice;
    /**
     * Created and registered in registToWX during onCreate; calls made before that see null.
     */
    public static IWXAPI mWxApi;

    static {
        // Every SmartRefreshLayout that needs a default header calls this creator. It paints that
        // layout's primary color white, turns load-more off and returns a classic header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.white);//全局设置主题颜色
                // Runs for each layout that takes this default header, so all such layouts start
                // with load-more disabled.
                layout.setEnableLoadmore(false);
                return new ClassicsHeader(context);//指定为经典Header
            }
        });
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getInstance(){
        return applicationContext;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init calls below, so anything they reach through getInstance already
        // sees a context.
        applicationContext = this;
        MultiDex.install(this);
        initToast();
        initLoadSir();
        BleManager.getInstance().init(this);
        registToWX();
        LitePal.initialize(this);
        initImagePicker();
        // Registration is never undone here, so this handler receives PushEventBean posts for the
        // whole life of the process.
        EventBus.getDefault().register(this);
    }
    /**
     * Delivered on the main thread. Each posted event calls JPushInterface.init again, and push
     * stays uninitialised until the first event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PushEventBean event) {
        JPushInterface.init(this);

    }

    /**
     * Utils.init gives the utilcode library the application context before the ToastUtils
     * settings. Toasts are centred on both axes with zero offsets and show white 14-size text on
     * the shaped background.
     */
    private void initToast(){
        Utils.init(this);
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
        ToastUtils.setBgResource(R.drawable.shape_toast_bg);
        ToastUtils.setMsgColor(Color.WHITE);
        ToastUtils.setMsgTextSize(14);
    }

    public static UploadManager initQiniu(){
        // The system property app.qiniu_host ("host:port", plain http) points uploads at the back-end stand-in.
        String qiniuHost = System.getProperty("app.qiniu_host");
        // Config.isUpload is a global static, so the most recent call sets it for every upload
        // manager in the process.
        com.qiniu.android.collect.Config.isUpload = qiniuHost == null; // no upload statistics sent elsewhere then
        Configuration config = new Configuration.Builder()
                .connectTimeout(10)           // 链接超时
                .useHttps(qiniuHost == null)               // 是否使用https上传域名
                .responseTimeout(60)          // 服务器响应超时
                .zone(qiniuHost == null ? FixedZone.zone0 : new FixedZone(new String[]{qiniuHost}))        // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        return new UploadManager(config);
    }
    /**
     * Builds LoadSir's global default with four state callbacks. With SuccessCallback as the
     * default, registered views show their content until code switches them to another callback.
     */
    private void initLoadSir(){
        LoadSir.beginBuilder()
                .addCallback(new ErrorCallback())
                .addCallback(new TimeoutCallback())
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .setDefaultCallback(SuccessCallback.class)
                .commit();
    }
    /**
     * Creates the API with signature checking on, then registers the same app id string; both
     * steps finish before any WeChat call can use mWxApi.
     */
    private void registToWX() {
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        mWxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Configures the shared picker singleton once. Up to 9 images can be chosen and the camera
     * button is shown. Cropping is off, so the 280 dp focus box and the 1000 × 1000 px output size
     * take effect only if some caller turns cropping on.
     */
    private void initImagePicker() {
        int size = 9;
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(size);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(SizeUtils.dp2px(280));   //裁剪框的宽度
        imagePicker.setFocusHeight(SizeUtils.dp2px(280));  //裁剪框的高度
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }


}
