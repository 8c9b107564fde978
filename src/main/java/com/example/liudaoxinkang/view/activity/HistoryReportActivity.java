/*
 * Shows a history-report screen with two tabbed ReportFragment pages and a filter bar for either a
 * date range or a single month. Clicks on the three filter texts open a date picker or the month
 * picker. Each pick updates the texts and calls check, which turns them into a TimeBean and posts
 * it on the default EventBus with the current tab. The TextViews themselves hold the filter state:
 * placeholder texts mark an unset start, end or month. Picking a month resets the range, and
 * picking a date resets the month.
 */
package com.example.liudaoxinkang.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.example.liudaoxinkang.R;
import com.example.liudaoxinkang.adapter.CustomVpAdapter;
import com.example.liudaoxinkang.bean.TimeBean;
import com.example.liudaoxinkang.interfaces.IBasePresenter;
import com.example.liudaoxinkang.utils.CustomToolbarHelper;
import com.example.liudaoxinkang.view.fragment.ReportFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;

/**
 * 历史报告
 */
public class HistoryReportActivity extends BaseTitleActivity {
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.start_time_tv)
    TextView startTimeTv;
    @BindView(R.id.end_time_tv)
    TextView endTimeTv;
    @BindView(R.id.month_tv)
    TextView monthTv;
    @BindView(R.id.tab)
    SlidingTabLayout tab;
    /**
     * Tab titles; their count fixes how many fragments are built and how many pages stay alive off
     * screen.
     */
    private String[] titles = new String[]{"测量报告", "训练记录"};
    private List<Fragment> fragments;
    private OptionsPickerView pickerView;

    @Override
    protected void initToolbar(Toolbar toolbar) {
        //初始化ToolBar自定义类
        helper = new CustomToolbarHelper(this,toolbar);
        helper.showToolBarLeftBack();
        helper.showToolBarTitle("历史报告");
    }

    @Override
    protected void init() {
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            ReportFragment reportFragment = new ReportFragment();
            Bundle bundle = new Bundle();
            // Each page's fragment gets type i + 1, so the first tab is type 1 and the second type
            // 2, matching the flag that check sends.
            bundle.putInt("type", i + 1);
            reportFragment.setArguments(bundle);
            fragments.add(reportFragment);
        }
        CustomVpAdapter adapter = new CustomVpAdapter(getSupportFragmentManager(), fragments, titles);
        vp.setAdapter(adapter);
        tab.setViewPager(vp, titles);
        // Keeps every page alive, so neither fragment is destroyed when the user switches tabs.
        vp.setOffscreenPageLimit(titles.length);
        // The month picker is built up front and onViewClicked only shows it, so this must run
        // before any month click.
        initMonthPicker();
    }

    @Override
    protected int requestLayout() {
        return R.layout.activity_history_report;
    }

    @Override
    protected IBasePresenter initPresenter() {
        return null;
    }

    @OnClick({R.id.start_time_tv, R.id.end_time_tv, R.id.month_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_time_tv://开始时间
                showTimePicker(true);
                break;
            case R.id.end_time_tv://结束时间
                showTimePicker(false);
                break;
            case R.id.month_tv://月份
                pickerView.show();
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showTimePicker(final boolean isStart) {
        // A new picker is built on each click; the captured isStart flag decides which range text
        // the chosen date fills, formatted as yyyy-MM-dd.
        TimePickerView timePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (isStart) {
                    startTimeTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                } else {
                    endTimeTv.setText(TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
                }
                // A chosen date cancels any month filter by restoring the month placeholder, so
                // check treats the query as a date range.
                monthTv.setText("月份");
                check();
            }
        })
                .setLabel("年", "月", "日", "", "", "")
                .setTitleSize(16)
                .setTitleText(isStart ? "开始时间" : "结束时间")
                .setTitleColor(getResources().getColor(R.color.three))
                .build();
        timePickerView.show();
    }

    /**
     * 初始化月份选择
     */
    private void initMonthPicker() {
        final List<String> months = new ArrayList<>();
        // Labels run from 1 to 12 with the month suffix; option index 0 is the first label, so
        // options1 is the month minus one.
        for (int i = 1; i < 13; i++) {
            months.add(i + "月");
        }
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Choosing a month resets both range texts to their placeholders, making the month
                // the only active filter.
                startTimeTv.setText("开始时间");
                endTimeTv.setText("结束时间");
                monthTv.setText(months.get(options1));
                check();
            }
        }).isDialog(true).build();
        pickerView.setPicker(months);
    }

    /**
     * 判断要查询的时间
     */
    private void check() {
        // Nothing is posted while the month is unset and either end of the range is still a
        // placeholder; for example, picking only a start date returns here.
        if ((startTimeTv.getText().toString().equals("开始时间") || endTimeTv.getText().toString().equals("结束时间")) && monthTv.getText().equals("月份")) {
            return;
        } else {
            TimeBean timeBean = new TimeBean();
            // With no month, the two range texts are sent and month is empty. Otherwise the range
            // is empty and the month is the text before the suffix, so the label for 3 sends "3".
            if (monthTv.getText().equals("月份")) {
                timeBean.setStartTime(startTimeTv.getText().toString().trim());
                timeBean.setEndTime(endTimeTv.getText().toString().trim());
                timeBean.setMonth("");
            } else {
                timeBean.setStartTime("");
                timeBean.setEndTime("");
                timeBean.setMonth(monthTv.getText().toString().split("月")[0]);
            }
            // The flag is the selected tab index plus one, matching the type argument given to
            // that tab's fragment.
            timeBean.setFlag(tab.getCurrentTab() + 1);
            EventBus.getDefault().post(timeBean);
        }
    }
}
