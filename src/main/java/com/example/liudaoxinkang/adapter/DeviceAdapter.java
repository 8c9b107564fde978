/*
 * Binds BleDevice entries into item_device rows, labelling each with its name or with its MAC
 * address when it has none.
 */
package com.example.liudaoxinkang.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.data.BleDevice;
import com.example.liudaoxinkang.R;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    public DeviceAdapter(List<BleDevice> data) {
        super(R.layout.item_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        // TextUtils.isEmpty treats null and "" alike, so a device with either kind of missing name
        // shows its MAC.
        helper.setText(R.id.name_tv,TextUtils.isEmpty(item.getName())?item.getMac():item.getName());
    }

}
