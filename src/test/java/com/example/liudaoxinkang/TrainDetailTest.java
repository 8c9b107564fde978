/*
 * Opens the training-detail screen by record id, passed as a string extra. A training record must
 * fill the LineChart with one point per pressure value, and a measurement record must show the
 * error page instead.
 */
package com.example.liudaoxinkang;

import android.content.Intent;

import com.example.liudaoxinkang.view.activity.TrainDetailActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 16: a training record (inform_info type 2) draws its pressure curve; a record that is no training shows the error page. */
public class TrainDetailTest extends RecordsBase {

    @Test
    public void trainingRecordDrawsPressureCurve() throws Exception {
        signedIn();
        String values = "[0,60,120,180,175,90,30]";
        // Seven values are uploaded, so the chart must hold seven points.
        int id = train(values);
        TrainDetailActivity t = start(TrainDetailActivity.class, new Intent().putExtra("id", "" + id));
        LineChart chart = t.findViewById(R.id.line_chat);
        waitFor(() -> chart.getData() != null && ys(chart, 0).size() == 7);
        assertEquals(floats(values), ys(chart, 0));
        // The x values are the sample indices 0 through 6.
        assertEquals(Arrays.asList(0f, 1f, 2f, 3f, 4f, 5f, 6f), xs(chart, 0));
    }

    @Test
    public void unknownRecordShowsErrorPage() throws Exception {
        signedIn();
        // The id of a blood-pressure measurement is passed, which is no training record.
        TrainDetailActivity t = start(TrainDetailActivity.class, new Intent().putExtra("id", "" + measure(120, 80, 70)));
        waitFor(() -> shown(t, "加载失败，点击重试"));
        assertFalse(t.findViewById(R.id.line_chat).isShown());
    }
}
