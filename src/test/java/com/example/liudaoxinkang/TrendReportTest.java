/*
 * Checks the trend report built from two measurements. One week and one month report are fetched
 * directly to compare against the page's HTML. Each metric toggle must switch the title, the y
 * label, the web text and which chart data sets are visible. Destroying the activity must post
 * exactly one RefreshEventBean, carrying the last period chosen.
 */
package com.example.liudaoxinkang;

import android.webkit.WebView;

import com.example.liudaoxinkang.bean.RefreshEventBean;
import com.example.liudaoxinkang.view.activity.ReportActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: trend report of the week/month with its four metrics; closing posts RefreshEventBean with the period. */
public class TrendReportTest extends RecordsBase {

    @Test
    public void trendShowsFourMetricsAndPostsRefresh() throws Exception {
        signedIn();
        measure(130, 85, 72);
        // Pulse pressure is 130−85=45 and 150−80=70. Mean pressure is (130+2·85)/3=100 and
        // (150+2·80)/3≈103.3, shown as 103.
        measure(150, 80, 110);
        JsonObject week = data("mobile/trend_inform", null, 1), month = data("mobile/trend_inform", null, 2);
        // A controller is kept, so the activity can be paused, stopped and destroyed at the end.
        ActivityController<ReportActivity> ctl = Robolectric.buildActivity(ReportActivity.class).setup();
        ReportActivity r = ctl.get();
        LineChart chart = r.findViewById(R.id.line_chart);
        waitFor(() -> ys(chart, 0).size() == 2);
        assertEquals(Arrays.asList(130f, 150f), ys(chart, 0));
        assertEquals(Arrays.asList(72f, 110f), ys(chart, 2));
        assertEquals(Arrays.asList(45f, 70f), ys(chart, 3));
        assertEquals(Arrays.asList(100f, 103f), ys(chart, 4));
        assertMetric(r, "血压变化趋势图报告", "血压:mmHg", week.get("blood_pressure"), 0, 1);

        click(r, R.id.pulse_pressure_tv);
        assertMetric(r, "脉压变化趋势图报告", "脉压:mmHg", week.get("plush_pressure"), 3);
        assertText(r, R.id.line_chart_tv, "注:脉压正常值在20~60mmHg之间");
        click(r, R.id.average_pressure_tv);
        assertMetric(r, "平均动脉压变化趋势图报告", "平均动脉压:mmHg", week.get("avg_pressure"), 4);
        assertText(r, R.id.line_chart_tv, "注:平均动脉压正常值在70~105mmHg之间");
        click(r, R.id.heart_tv);
        assertMetric(r, "心率变化趋势图报告", "心率:次/分钟", week.get("heart_rate"), 2);
        assertText(r, R.id.line_chart_tv, "注:正常心率:60~100次/分钟");

        click(r, R.id.month_tv);
        // The month view is recognised by its x axis widening to a maximum of 30.
        waitFor(() -> chart.getXAxis().getAxisMaximum() == 30f);
        assertEquals(Arrays.asList(130f, 150f), ys(chart, 0));
        assertMetric(r, "血压变化趋势图报告", "血压:mmHg", month.get("blood_pressure"), 0, 1);

        // The catcher is registered only around destroy, so it collects just the close event. It
        // always unregisters, even when destroy throws.
        Catcher c = new Catcher();
        EventBus.getDefault().register(c);
        try {
            ctl.pause().stop().destroy();
        } finally {
            EventBus.getDefault().unregister(c);
        }
        // The month was chosen last, so the single flag is 2.
        assertEquals(Arrays.asList(2), c.flags);
    }

    /** No data yet (no network): the chart toggles wait for it. */
    @Test
    public void togglesWaitForData() throws Exception {
        signedIn();
        offline();
        ReportActivity r = start(ReportActivity.class);
        // With no data, no toggle may switch away from the blood-pressure report.
        for (int id : new int[]{R.id.blood_pressure_tv, R.id.pulse_pressure_tv, R.id.average_pressure_tv, R.id.heart_tv}) click(r, id);
        assertText(r, R.id.info_title_tv, "血压变化趋势图报告");
    }

    /** Collects the RefreshEventBean flags posted on close. */
    public static class Catcher {
        final List<Integer> flags = new ArrayList<>();

        @Subscribe
        public void on(RefreshEventBean b) {
            flags.add(b.flag);
        }
    }

    /**
     * The visible data-set indices must equal the given ones, in ascending order.
     */
    static void assertMetric(ReportActivity r, String title, String yText, JsonElement html, Integer... visibleSets) {
        assertText(r, R.id.info_title_tv, title);
        assertText(r, R.id.line_chart_y_tv, yText);
        assertEquals(html.getAsString(),
                shadowOf((WebView) r.findViewById(R.id.info_web)).getLastLoadDataWithBaseURL().data);
        LineChart chart = r.findViewById(R.id.line_chart);
        List<Integer> visible = new ArrayList<>();
        for (int i = 0; i < chart.getData().getDataSetCount(); i++)
            if (chart.getData().getDataSetByIndex(i).isVisible()) visible.add(i);
        assertEquals(Arrays.asList(visibleSets), visible);
    }
}
