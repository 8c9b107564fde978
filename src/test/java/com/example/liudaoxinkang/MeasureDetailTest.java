/*
 * Tests MeasureDetailActivity and MeasureChartActivity against the server's inform_info and
 * gauge_info objects. It also checks the blood-pressure grade ladder in both the history row
 * (ReportAdapter) and the detail screen. Colours are compared through bg(), which reads the solid
 * fill of a GradientDrawable, so a background matches a drawable resource when their fill colours
 * are equal.
 */
package com.example.liudaoxinkang;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.liudaoxinkang.adapter.ReportAdapter;
import com.example.liudaoxinkang.bean.InformDetailBean;
import com.example.liudaoxinkang.bean.ReportBean;
import com.example.liudaoxinkang.view.activity.MeasureChartActivity;
import com.example.liudaoxinkang.view.activity.MeasureDetailActivity;
import com.example.liudaoxinkang.view.activity.ReportActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 14 and 15: measurement detail (values, grade, colours, texts) and its six chart views; the grade ladder. */
public class MeasureDetailTest extends RecordsBase {

    @Test
    public void detailShowsValuesGradeAndReports() throws Exception {
        signedIn();
        // 150/95 falls in grade 1, with a yellow high-pressure block, and a heart rate of 110 gets
        // a red block.
        int id = measure(150, 95, 110);
        JsonObject s = data("mobile/inform_info", "" + id, 1);
        MeasureDetailActivity d = start(MeasureDetailActivity.class, new Intent().putExtra("id", "" + id));
        waitFor(() -> text(d, R.id.tv_high_pressure).equals("150"));
        assertText(d, R.id.tv_low_pressure, "95");
        assertText(d, R.id.tv_heart_rate, "110");
        assertText(d, R.id.value_tv, "1级高血压");
        // Compares fill colours, so a drawable instance separate from the resource's still matches
        // when its colour is the same.
        assertEquals(bg(d, R.drawable.shape_solid_yellow_radius8), bg(d.findViewById(R.id.high_pressure_rl)));
        assertEquals(bg(d, R.drawable.shape_solid_red_radius8), bg(d.findViewById(R.id.heart_rate_rl)));
        assertText(d, R.id.title_right_tv, s.get("add_time").getAsString());
        // Parallel arrays: view ids[i] must show field keys[i] of the server object.
        int[] ids = {R.id.blood_report_tv, R.id.blood_upshot_tv, R.id.heart_upshot_tv, R.id.pulse_upshot_tv, R.id.avg_upshot_tv, R.id.heart_rhythm_tv};
        String[] keys = {"blood_report", "blood_upshot", "heart_upshot", "pulse_upshot", "avg_upshot", "heart_rhythm_upshot"};
        for (int i = 0; i < ids.length; i++) assertText(d, ids[i], s.get(keys[i]).getAsString());
        click(d, R.id.lineChartTv);
        Intent next = nextStarted(d);
        assertEquals(MeasureChartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + id, next.getStringExtra("id"));
    }

    @Test
    public void chartScreenShowsSixViews() throws Exception {
        signedIn();
        int id = measure(130, 85, 110);
        JsonObject s = data("mobile/gauge_info", "" + id, 1);
        MeasureChartActivity c = start(MeasureChartActivity.class, new Intent().putExtra("id", "" + id));
        LineChart chart = c.findViewById(R.id.line_chart);
        // Waits for the data and for all seven wave points.
        waitFor(() -> chart.getData() != null && ys(chart, 0).size() == 7);
        assertEquals(floats(WAVE), ys(chart, 0));
        assertView(c, "血压测量报告", "脉幅波形图", s.get("blood_report").getAsString(), s.get("blood_upshot").getAsString());

        click(c, R.id.heart_beat_tv);
        assertEquals(floats(PULSES), ys(chart, 0));
        // The heart-beat view also recolours the dataset to txtHeart.
        assertEquals(c.getResources().getColor(R.color.txtHeart), chart.getData().getDataSetByIndex(0).getColor());
        assertText(c, R.id.line_chart_num_tv, "(心跳数量5个)");
        assertView(c, "心跳时间报告", "心跳时间图", s.get("heart_report").getAsString(), s.get("heart_upshot").getAsString());

        click(c, R.id.heart_rate_tv);
        assertEquals(floats(s.get("heart_variation").toString()), ys(chart, 0));
        assertView(c, "心率变异报告", "心跳变异图", s.get("heart_rhythm_report").getAsString(), s.get("heart_rhythm_upshot").getAsString());

        click(c, R.id.pulse_pressure_tv);
        // The pulse-pressure views hide the chart and show a normal range instead, which is why
        // chartTitle is null below and that check is skipped.
        assertFalse(c.findViewById(R.id.line_chart_ll).isShown());
        assertText(c, R.id.all_title_tv, "脉压正常值:20~60mmHg");
        assertView(c, "测量结果:", null, s.get("pulse_report").getAsString(), s.get("pulse_upshot").getAsString());

        click(c, R.id.avg_pulse_pressure_tv);
        assertText(c, R.id.all_title_tv, "平均动脉压正常值:70~105mmHg");
        assertView(c, "测量结果:", null, s.get("avg_report").getAsString(), s.get("avg_upshot").getAsString());

        // This tab opens ReportActivity instead of switching the view.
        click(c, R.id.blood_pressure_tv);
        assertEquals(ReportActivity.class.getName(), nextStarted(c).getComponent().getClassName());

        // Copies the gauge data with a null pulse list and feeds it in directly. The heart-beat
        // view must then show a count of 0 and an empty dataset.
        InformDetailBean noBeats = new Gson().fromJson(s, InformDetailBean.class);
        noBeats.setPulseList(null);
        c.gageInfoBean(noBeats);
        click(c, R.id.heart_beat_tv);
        assertText(c, R.id.line_chart_num_tv, "(心跳数量0个)");
        assertEquals(0, ys(chart, 0).size());
    }

    /** A tab tapped before the report has arrived (here it never does) waits for it. */
    @Test
    public void chartTabsWaitForReport() throws Exception {
        signedIn();
        // With the network off, the report never arrives.
        offline();
        MeasureChartActivity c = start(MeasureChartActivity.class, new Intent().putExtra("id", "1"));
        click(c, R.id.heart_beat_tv);
        // The tapped tab still gets its selected background while no data is there.
        assertEquals(bg(c, R.drawable.shape_solid_bc_radius8), bg(c.findViewById(R.id.heart_beat_tv)));
    }

    /** The grade ladder, first match wins, through the history row (ReportAdapter) and the detail screen, whose grade label shows once placed (a narrow phone puts the low grade's label near the start). */
    @Test
    @Config(qualifiers = "w300dp")
    public void gradeLadderInRowAndDetail() throws Exception {
        signedIn();
        MeasureDetailActivity d = start(MeasureDetailActivity.class, new Intent().putExtra("id", "" + measure(120, 80, 70)));
        // Columns: high, low, expected grade, state text colour in the row, high text colour in
        // the row, detail background. Rows are in ladder order. 180/70 and 100/110 each reach
        // grade 3 through one value, 179/100 falls just below both grade-3 limits, 120/90 is grade
        // 1 through its low value, and 89/70 and 100/59 are low. Only the low rows differ between
        // columns 4 and 5.
        Object[][] cases = {
                {180, 70, "3级高血压", R.color.txtRed, R.color.txtRed, R.drawable.shape_solid_red_radius8},
                {100, 110, "3级高血压", R.color.txtRed, R.color.txtRed, R.drawable.shape_solid_red_radius8},
                {179, 100, "2级高血压", R.color.txtOrange, R.color.txtOrange, R.drawable.shape_solid_orange_radius8},
                {160, 60, "2级高血压", R.color.txtOrange, R.color.txtOrange, R.drawable.shape_solid_orange_radius8},
                {140, 70, "单纯收缩期高血压", R.color.txtBlue, R.color.txtBlue, R.drawable.shape_solid_blue_radius8},
                {120, 90, "1级高血压", R.color.txtYellow, R.color.txtYellow, R.drawable.shape_solid_yellow_radius8},
                {139, 89, "正常高值", R.color.txtViolet, R.color.txtViolet, R.drawable.shape_solid_violet_radius8},
                {125, 75, "正常高值", R.color.txtViolet, R.color.txtViolet, R.drawable.shape_solid_violet_radius8},
                {119, 80, "正常高值", R.color.txtViolet, R.color.txtViolet, R.drawable.shape_solid_violet_radius8},
                {90, 60, "正常血压", R.color.txtGreen, R.color.txtGreen, R.drawable.shape_solid_green_radius8},
                {89, 70, "低血压", R.color.txtGreen, R.color.txtLowGreen, R.drawable.shape_solid_low_green_radius8},
                {100, 59, "低血压", R.color.txtGreen, R.color.txtLowGreen, R.drawable.shape_solid_low_green_radius8},
        };
        ArrayList<ReportBean> rows = new ArrayList<>();
        for (Object[] c : cases) {
            ReportBean b = new ReportBean();
            b.setHigh_pressure((int) c[0]);
            b.setLow_pressure((int) c[1]);
            rows.add(b);
        }
        ReportAdapter adapter = new ReportAdapter(rows, 1);
        RecyclerView parent = new RecyclerView(d);
        parent.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(d));
        for (int i = 0; i < cases.length; i++) {
            Object[] c = cases[i];
            String at = c[0] + "/" + c[1];
            // Creates and binds each row by hand in a detached RecyclerView, so no layout pass is
            // needed to read its views.
            BaseViewHolder row = adapter.createViewHolder(parent, 0);
            adapter.bindViewHolder(row, i);
            TextView state = row.getView(R.id.state_tv), high = row.getView(R.id.high_pressure_tv);
            assertEquals(at, c[2], state.getText().toString());
            assertEquals(at, d.getResources().getColor((int) c[3]), state.getCurrentTextColor());
            assertEquals(at, d.getResources().getColor((int) c[4]), high.getCurrentTextColor());

            InformDetailBean bean = new InformDetailBean();
            bean.setHigh_pressure((int) c[0]);
            bean.setLow_pressure((int) c[1]);
            // Feeds the detail straight in without a network call, then idles 1500 ms so the grade
            // label is placed and visible.
            d.informDetail(bean);
            CuffPlayer.idle(1500);
            assertEquals(at, c[2], text(d, R.id.value_tv));
            assertEquals(at, bg(d, (int) c[5]), bg(d.findViewById(R.id.low_pressure_rl)));
            assertTrue(at, d.findViewById(R.id.value_tv).isShown());
        }
    }

    static void assertView(MeasureChartActivity c, String infoTitle, String chartTitle, String info, String upshot) {
        assertText(c, R.id.info_title_tv, infoTitle);
        if (chartTitle != null) assertText(c, R.id.line_chart_title_tv, chartTitle);
        assertText(c, R.id.info_tv, info);
        assertText(c, R.id.upshot_info_tv, upshot);
    }

    static int bg(View v) {
        // Reads the default colour of the solid fill, and throws ClassCastException if the
        // background is not a GradientDrawable.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    static int bg(android.app.Activity d, int drawable) {
        return ((GradientDrawable) d.getDrawable(drawable)).getColor().getDefaultColor();
    }
}
