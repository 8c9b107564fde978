/*
 * Shows the devices saved as a JSON array in SpHelper and lets the user delete them. init parses
 * the saved string into the devices list, which the adapter displays. A tap on an item's delete
 * view removes that entry, writes the remaining list back as JSON and redraws. No presenter is
 * used.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.adapter.DeviceManagerAdapter;
import com.example.liudaoxinkang.bean.DeviceBean;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.utils.CustomToolbarHelper;
import com.example.liudaoxinkang.utils.SpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

/**
 * 设备管理：本地保存的已连接设备，可删除
 */
public class DeviceManagerActivity extends BaseTitleActivity {
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Kept when nothing is saved, so the screen then shows an empty list.
     */
    private List<DeviceBean> devices = new ArrayList<>();

    @Override
    protected void initToolbar(Toolbar toolbar) {
        helper = new CustomToolbarHelper(this, toolbar);
        helper.showToolBarLeftBack();
        helper.showToolBarTitle("设备管理");
    }

    @Override
    protected void init() {
        // The saved list is the JSON the measuring and training screens write after a connection.
        String json = SpHelper.getDeviceList();
        // Parsed only for a non-empty string. The parsed list replaces the empty default before
        // the adapter is built.
        if (!TextUtils.isEmpty(json)) {
            devices = new Gson().fromJson(json, new TypeToken<ArrayList<DeviceBean>>() {}.getType());
        }
        // devices is handed to the adapter, and the delete handler below edits that list before
        // calling notifyDataSetChanged.
        DeviceManagerAdapter adapter = new DeviceManagerAdapter(devices);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.del_tv) {
                    devices.remove(position);
                    // The whole remaining list is saved each time, so deleting the last device
                    // stores "[]".
                    SpHelper.saveDeviceList(new Gson().toJson(devices));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int requestLayout() {
        return R.layout.activity_device_manager;
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }
}
