/*
 * Tests the history screen's two ReportFragment tabs, type 1 for measurements and type 2 for
 * training. Records come from RecordsBase helpers. tab() finds a fragment by its "type" argument,
 * and field() reads private state through reflection, such as the page counter and
 * SwipeRefreshLayout's listener. frames() advances the main looper so layout and load-more can
 * run, pickDate() and confirm() drive the filter dialogs, and Catcher collects the TimeBeans the
 * activity posts.
 */
package com.example.liudaoxinkang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.liudaoxinkang.adapter.ReportAdapter;
import com.example.liudaoxinkang.bean.TimeBean;
import com.example.liudaoxinkang.view.activity.HistoryReportActivity;
import com.example.liudaoxinkang.view.activity.MeasureDetailActivity;
import com.example.liudaoxinkang.view.activity.TrainDetailActivity;
import com.example.liudaoxinkang.view.fragment.ReportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: history lists with paging (initLoadMoreList), pull to refresh, the date/month filter HistoryReportActivity posts, rows opening 14/16. */
public class HistoryTest extends RecordsBase {

    @Test
    public void historyPagesRefreshesAndOpensRecords() throws Exception {
        signedIn();
        // Twelve measurements with high values 100 to 111. The list is newest first, so row 0
        // shows 111.
        for (int i = 0; i < 12; i++) measure(100 + i, 70, 70);
        int trainId = train("[100,150]");
        HistoryReportActivity a = start(HistoryReportActivity.class);
        ReportFragment f = tab(a, 1);
        RecyclerView list = find(f.getView(), RecyclerView.class);
        ReportAdapter adapter = (ReportAdapter) list.getAdapter();
        // The first load fills exactly one page.
        waitFor(() -> adapter.getItemCount() == com.example.liudaoxinkang.utils.Constants.PAGE_SIZE);
        assertEquals(111, adapter.getData().get(0).getHigh_pressure());
        // Scrolling to the last row loads the next page, which brings the total to 12, with the
        // oldest record (100) at index 11.
        scrollToEnd(list);
        waitFor(() -> adapter.getItemCount() == 12);
        assertEquals(100, adapter.getData().get(11).getHigh_pressure());
        // A further scroll past the end adds nothing, and the page counter stays at 1.
        scrollToEnd(list);
        assertTrue(list.findViewHolderForAdapterPosition(11) != null);
        assertEquals(1, field(f, "page"));

        list.scrollToPosition(0);
        frames();
        // Created after the first load, so only a refresh can bring its 150 into the list.
        int newest = measure(150, 95, 80);
        SwipeRefreshLayout swipe = find(f.getView(), SwipeRefreshLayout.class);
        // setRefreshing does not call the listener, so the test calls the private mListener itself
        // to act like a pull.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        // The fragment clears the spinner when its load ends.
        waitFor(() -> !swipe.isRefreshing());
        // There are now 13 records, but a refresh goes back to a single first page of 10 rows.
        assertEquals(10, adapter.getItemCount());
        frames();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("150", ((TextView) row.findViewById(R.id.high_pressure_tv)).getText().toString());
        row.performClick();
        // The new record's id must reach MeasureDetailActivity as the "id" extra.
        assertOpened(a, MeasureDetailActivity.class, newest);

        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
        // ViewPager page 1 holds the type-2 tab.
        ReportFragment t = tab(a, 2);
        RecyclerView trains = find(t.getView(), RecyclerView.class);
        waitFor(() -> trains.getAdapter().getItemCount() == 1);
        frames();
        row = trains.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("训练模式:标准模式,单双臂模式:单臂", ((TextView) row.findViewById(R.id.train_info_tv)).getText().toString());
        // Training rows hide the measure_ll block.
        assertFalse(row.findViewById(R.id.measure_ll).isShown());
        row.performClick();
        assertOpened(a, TrainDetailActivity.class, trainId);

        // With the network off, the refresh must still clear the spinner on failure, or the
        // waitFor below would never finish.
        offline();
        SwipeRefreshLayout trainSwipe = find(t.getView(), SwipeRefreshLayout.class);
        trainSwipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(trainSwipe, "mListener")).onRefresh();
        waitFor(() -> !trainSwipe.isRefreshing());
    }

    @Test
    public void filterPostsDateRangeOrMonthOfCurrentTab() throws Exception {
        signedIn();
        measure(120, 80, 70);
        train("[90]");
        HistoryReportActivity a = start(HistoryReportActivity.class);
        RecyclerView list = find(tab(a, 1).getView(), RecyclerView.class);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Registered after the first load, so c.got holds only the filter's posts.
        Catcher c = new Catcher();
        EventBus.getDefault().register(c);
        try {
            LocalDate today = LocalDate.now();
            // A start date alone posts nothing; a post comes only when the end date is picked.
            pickDate(a, R.id.start_time_tv, LocalDate.of(2020, 1, 1));
            assertText(a, R.id.start_time_tv, "2020-01-01");
            assertTrue(c.got.isEmpty());
            pickDate(a, R.id.end_time_tv, LocalDate.of(2020, 1, 31));
            // Flag 1 is the type of the current tab, and month stays empty for a date range.
            assertBean(c.got.get(0), "2020-01-01", "2020-01-31", "", 1);
            // The January 2020 range leaves out the record made today, so the list is empty and
            // the placeholder text shows.
            waitFor(() -> list.getAdapter().getItemCount() == 0 && shown(a, "暂无数据"));
            // Moving the end date to today brings the record back.
            pickDate(a, R.id.end_time_tv, today);
            assertBean(c.got.get(1), "2020-01-01", today.toString(), "", 1);
            waitFor(() -> list.getAdapter().getItemCount() == 1 && list.isShown());

            ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(1);
            RecyclerView trains = find(tab(a, 2).getView(), RecyclerView.class);
            waitFor(() -> trains.getAdapter().getItemCount() == 1);
            // The month after the current one, so it cannot contain today's record: 12 becomes 1,
            // and 3 becomes 4.
            int other = today.getMonthValue() % 12 + 1;
            click(a, R.id.month_tv);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The picker value is set one below the month the test expects, for example 3 for
            // month 4.
            find(d.getWindow().getDecorView(), NumberPicker.class).setValue(other - 1);
            confirm(d);
            // A month choice posts empty dates and flag 2 for the training tab, and it resets both
            // date labels to their placeholders.
            assertBean(c.got.get(2), "", "", "" + other, 2);
            assertText(a, R.id.start_time_tv, "开始时间");
            assertText(a, R.id.end_time_tv, "结束时间");
            assertText(a, R.id.month_tv, other + "月");
            waitFor(() -> trains.getAdapter().getItemCount() == 0);
        } finally {
            EventBus.getDefault().unregister(c);
        }
    }

    /** Collects the TimeBeans the activity posts. */
    public static class Catcher {
        /**
         * Filled in the order the activity posts, so indices 0, 1 and 2 match the three filter
         * actions.
         */
        final List<TimeBean> got = new ArrayList<>();

        @Subscribe
        public void on(TimeBean b) {
            got.add(b);
        }
    }

    /**
     * Joins the four fields, so a failure shows them all at once.
     */
    static void assertBean(TimeBean b, String start, String end, String month, int flag) {
        assertEquals(start + "|" + end + "|" + month + "|" + flag,
                b.getStartTime() + "|" + b.getEndTime() + "|" + b.getMonth() + "|" + b.getFlag());
    }

    /**
     * Expects arguments on every fragment, and fails if the tab's fragment has not been created
     * yet.
     */
    static ReportFragment tab(HistoryReportActivity a, int type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getArguments().getInt("type") == type) return (ReportFragment) f;
        throw new AssertionError("no tab " + type);
    }

    static void frames() {
        // 100 ms of main-looper time lets posted layout, scroll and load-more callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void scrollToEnd(RecyclerView list) {
        // The RecyclerView's load-more check runs on the frame after the scroll.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        frames();
    }

    static Object field(Object o, String name) throws Exception {
        // Walks up the superclasses, because a private field such as mListener may sit on a parent
        // class. The first class that declares the name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException ignored) {
            }
        // Reached only when no class in the chain declares the field.
        throw new NoSuchFieldException(name);
    }

    static void pickDate(HistoryReportActivity a, int id, LocalDate date) {
        click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months start at 0 and LocalDate months at 1, so 2020-01-31 becomes
        // updateDate(2020, 0, 31).
        find(d.getWindow().getDecorView(), DatePicker.class).updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        confirm(d);
    }

    static void confirm(AlertDialog d) {
        // The positive button runs the dialog's listener, and frames() lets the posted work
        // finish.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
    }

    static void assertOpened(HistoryReportActivity a, Class<?> screen, int id) {
        Intent next = nextStarted(a);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The id is compared as a string, because the screens receive it as a string extra.
        assertEquals("" + id, next.getStringExtra("id"));
    }
}
