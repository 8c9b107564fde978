/*
 * Shows a product-detail screen whose toolbar title and page content come from the launching
 * intent's title and url extras.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.utils.CustomToolbarHelper;

import butterknife.BindView;

/**
 * 产品详情页面
 **/
public class ProductActivity extends BaseTitleActivity {
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void initToolbar(Toolbar toolbar) {
        //初始化ToolBar自定义类
        helper = new CustomToolbarHelper(this,toolbar);
        helper.showToolBarLeftBack();
        helper.showToolBarTitle(getIntent().getStringExtra("title"));
    }

    @Override
    protected void init() {
        String url = getIntent().getStringExtra("url");
        Log.i("啦啦啦", String.valueOf(url));
        // The url extra is passed as the HTML body itself, not fetched as an address. A missing or
        // empty extra loads an empty page, and the null base URL leaves relative links with no
        // base.
        webView.loadDataWithBaseURL(null, TextUtils.isEmpty(url) ? "" : url, "text/html", "utf-8", null);
    }

    @Override
    protected int requestLayout() {
        return R.layout.activity_product;
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }
}
