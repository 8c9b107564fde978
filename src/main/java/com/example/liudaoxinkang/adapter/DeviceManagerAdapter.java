/*
 * Binds DeviceBean entries into item_device_manager rows. The label falls back to the MAC when the
 * name is null or empty. The delete and edit views report taps as child clicks, and the edit icon
 * appears only when the bean's showEdit flag is true.
 */
package com.example.liudaoxinkang.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.bean.DeviceBean;

import java.util.List;

public class DeviceManagerAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    public DeviceManagerAdapter(List<DeviceBean> data) {
        super(R.layout.item_device_manager, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceBean item) {
        // addOnClickListener only wires the child views; the screen handles the taps in the
        // adapter's item-child-click listener, telling them apart by view id.
        helper.setText(R.id.name_tv, TextUtils.isEmpty(item.getName()) ? item.getMac() : item.getName())
                .addOnClickListener(R.id.del_tv)
                .addOnClickListener(R.id.edit_iv);
        ImageView editIv = helper.getView(R.id.edit_iv);
        // GONE takes the icon out of the layout, so hidden rows use no space for it; recycled rows
        // are reset on every bind.
        editIv.setVisibility(item.isShowEdit() ? View.VISIBLE : View.GONE);
    }

}
