/*
 * Connects HistoryReportActivity's filter texts, tab strip and pager to views in its layout.
 * Clicks on the three filter texts go to onViewClicked through debouncing listeners. It keeps its
 * own references to those clicked views so unbind can detach their listeners after clearing the
 * activity's fields. Unbind may run only once.
 */
package com.example.liudaoxinkang.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.liudaoxinkang.R;
import com.flyco.tablayout.SlidingTabLayout;

public class HistoryReportActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is also the guard against a second unbind.
   */
  private HistoryReportActivity target;

  /**
   * Held so unbind can still reach this view and remove its listener after the activity field is
   * nulled.
   */
  private View startTimeTvView;

  private View endTimeTvView;

  private View monthTvView;

  @UiThread
  public HistoryReportActivity_ViewBinding(HistoryReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryReportActivity_ViewBinding(final HistoryReportActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once as a plain View, then cast for the field, and the same instance
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.start_time_tv, "field 'startTimeTv' and method 'onViewClicked'");
    target.startTimeTv = Utils.castView(view, R.id.start_time_tv, "field 'startTimeTv'", TextView.class);
    startTimeTvView = view;
    // The debouncing listener drops rapid repeated taps before forwarding to onViewClicked, which
    // branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_tv, "field 'endTimeTv' and method 'onViewClicked'");
    target.endTimeTv = Utils.castView(view, R.id.end_time_tv, "field 'endTimeTv'", TextView.class);
    endTimeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.month_tv, "field 'monthTv' and method 'onViewClicked'");
    target.monthTv = Utils.castView(view, R.id.month_tv, "field 'monthTv'", TextView.class);
    monthTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", SlidingTabLayout.class);
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'vp'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryReportActivity target = this.target;
    // Unbinding a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimeTv = null;
    target.endTimeTv = null;
    target.monthTv = null;
    target.tab = null;
    target.vp = null;

    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    endTimeTvView.setOnClickListener(null);
    endTimeTvView = null;
    monthTvView.setOnClickListener(null);
    monthTvView = null;
  }
}
