package com.example.liudaoxinkang;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.example.liudaoxinkang.view.activity.PaySucceedActivity;
import com.example.liudaoxinkang.view.activity.RenewActivity;
import com.example.liudaoxinkang.weight.PayDialog;
import com.example.liudaoxinkang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: service packages listed with paging and refresh, bought through Alipay or WeChat. */
public class RenewTest extends AppTest {

    private static RecyclerView list(RenewActivity a) {
        return a.findViewById(R.id.recycler);
    }

    /** Lays the list out scrolled to its last row, which is what asks for the next page. */
    private static void showEnd(RecyclerView r) {
        // For a 10-row list this scrolls to index 9. The explicit measure and layout at 1080×1920
        // bind the rows around that position without a real screen. Idling the main looper then
        // runs whatever the scroll posted.
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RenewActivity listed() throws Exception {
        signedIn();
        RenewActivity a = start(RenewActivity.class);
        // The first page holds 10 packages.
        waitFor(() -> list(a).getAdapter().getItemCount() == 10);
        return a;
    }

    /** Taps 购买 on the first package and chooses a way to pay in the PayDialog. */
    private static void buy(RenewActivity a, int payRow) {
        RecyclerView r = list(a);
        // Row 0 must be laid out first, because findViewHolderForAdapterPosition finds only bound
        // rows.
        r.scrollToPosition(0);
        showEnd(r);
        // The dialog shown before the tap is remembered, so the wait below matches a newly opened
        // PayDialog and not an older one.
        Dialog before = ShadowDialog.getLatestDialog();
        r.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pay_tv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof PayDialog);
        ShadowDialog.getLatestDialog().findViewById(payRow).performClick();
    }

    /** Answers WeChat's payment by opening WXPayEntryActivity with what the SDK started. */
    private static void wechatAnswers() {
        // The SDK's request shows up as a started activity. It is replayed into
        // WXPayEntryActivity, which must finish itself once it has handled the answer.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertTrue(start(WXPayEntryActivity.class, wx).isFinishing());
    }

    @Test
    public void listPagesAndRefreshes() throws Exception {
        RenewActivity a = listed();
        RecyclerView r = list(a);
        showEnd(r);
        // Reaching the end loads the second page, which adds 2 rows for 12 in all.
        waitFor(() -> r.getAdapter().getItemCount() == 12);
        r.scrollToPosition(0);
        showEnd(r);
        View row = r.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("30天", ((android.widget.TextView) row.findViewById(R.id.time_tv)).getText().toString());
        assertEquals("￥39.00", ((android.widget.TextView) row.findViewById(R.id.price_tv)).getText().toString());

        // The SwipeRefreshLayout is the first child of the view with id refresh.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((ViewGroup) a.findViewById(R.id.refresh)).getChildAt(0);
        // The refresh listener is read from the private mListener field by reflection.
        // setRefreshing(true) is set first, so the wait can see the spinner switch off again.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // A refresh drops back to the 10-row first page and must stop the spinner.
        waitFor(() -> r.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
        // Paging must still work after a refresh.
        showEnd(r);
        waitFor(() -> r.getAdapter().getItemCount() == 12);
    }

    @Test
    public void unpaidAnswersShowFailure() throws Exception {
        RenewActivity a = listed();
        // Without the shadow below, the Alipay route must end in 支付失败 and the WeChat route in
        // 取消支付, and the screen stays open.
        buy(a, R.id.ali_pay_rl);
        waitForToast("支付失败");
        buy(a, R.id.we_chat_pay_rl);
        wechatAnswers();
        waitForToast("取消支付");
        assertTrue(!a.isFinishing());
    }

    /** Test-only: Alipay answers paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            Map<String, String> result = new HashMap<>();
            // A status that the app must treat as paid, as the next test asserts. The order string
            // is echoed back as the result.
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            return result;
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAnswersOpenPaySucceed() throws Exception {
        RenewActivity a = listed();
        buy(a, R.id.ali_pay_rl);
        waitForToast("支付成功!");
        assertEquals(PaySucceedActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The first screen is taken off the shared default EventBus before a second screen is
        // opened.
        EventBus.getDefault().unregister(a);

        // The wrapper keeps the existing API's sendReq, so WXPayEntryActivity is still started.
        // handleIntent, however, hands the handler a PayResp with errCode 0.
        IWXAPI unpaid = App.mWxApi;
        App.mWxApi = new IWXAPI() {
            @Override public boolean registerApp(String appId) { return true; }

            @Override public boolean sendReq(BaseReq req) { return unpaid.sendReq(req); }

            @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                PayResp paid = new PayResp();
                paid.errCode = 0;
                handler.onResp(paid);
                return true;
            }
        };
        // A new screen is used, because the first one has already finished.
        RenewActivity b = start(RenewActivity.class);
        waitFor(() -> list(b).getAdapter().getItemCount() == 10);
        buy(b, R.id.we_chat_pay_rl);
        wechatAnswers();
        waitForToast("支付成功");
        assertEquals(PaySucceedActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        assertTrue(b.isFinishing());
        EventBus.getDefault().unregister(b);
    }
}
