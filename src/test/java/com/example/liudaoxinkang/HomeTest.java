/*
 * Drives MainActivity with a signed-in user and two uploaded measurements. The line chart draws
 * them as three datasets: high, low and heart rate. The x-axis maximum is 7 or 30, chosen by the
 * tab or by a posted RefreshEventBean. The test then checks the two navigation views and the
 * double-Back exit.
 */
package com.example.liudaoxinkang;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.example.liudaoxinkang.bean.RefreshEventBean;
import com.example.liudaoxinkang.bean.UserBean;
import com.example.liudaoxinkang.view.activity.HistoryReportActivity;
import com.example.liudaoxinkang.view.activity.MainActivity;
import com.example.liudaoxinkang.view.activity.ReportActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the home screen shows the stored user and the uploaded 7/30-day curve, reloads it, opens screens, quits on double Back. */
public class HomeTest extends RecordsBase {

    @Test
    public void homeShowsUserAndUploadedCurve() throws Exception {
        UserBean user = signedIn();
        measure(130, 85, 72);
        measure(118, 76, 66);
        MainActivity main = start(MainActivity.class);
        LineChart chart = main.findViewById(R.id.line_chat);
        // The curve arrives asynchronously, so the test waits until the first dataset has both
        // points.
        waitFor(() -> ys(chart, 0).size() == 2);
        assertText(main, R.id.tv_nickname, user.getName());
        assertText(main, R.id.expired_time_tv, "服务到期时间:" + user.getExpired_time());
        // Dataset 0 holds high values, 1 holds low values and 2 holds heart rate, in upload order.
        assertEquals(Arrays.asList(130f, 118f), ys(chart, 0));
        assertEquals(Arrays.asList(85f, 76f), ys(chart, 1));
        assertEquals(Arrays.asList(72f, 66f), ys(chart, 2));
        // Both points fall in the last day's slot, half a unit apart. They shift with the axis
        // length, so 6 on the 7-day axis becomes 29 on the 30-day axis.
        assertEquals(Arrays.asList(6f, 6.5f), xs(chart, 0));
        assertEquals(7f, chart.getXAxis().getAxisMaximum(), 0);

        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // Tapping the second tab switches to 30 days and changes the menu title.
        waitFor(() -> chart.getXAxis().getAxisMaximum() == 30f);
        assertText(main, R.id.menu_tv, "近30天变化趋势");
        assertEquals(Arrays.asList(29f, 29.5f), xs(chart, 0));

        // A RefreshEventBean(1) posted on EventBus brings back the 7-day view.
        EventBus.getDefault().post(new RefreshEventBean(1));
        waitFor(() -> chart.getXAxis().getAxisMaximum() == 7f);
        assertText(main, R.id.menu_tv, "近7天变化趋势");
        assertEquals(Arrays.asList(6f, 6.5f), xs(chart, 0));

        click(main, R.id.ll_more_report);
        assertEquals(HistoryReportActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        click(main, R.id.menu_ll);
        assertEquals(ReportActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Only ACTION_DOWN is sent. The first press shows the toast and leaves the activity open;
        // the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出六道心康", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
