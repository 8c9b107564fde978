/** Stand-in for Alipay's PayTask (billing is not rebuilt): payV2 answers unpaid, as a user who
 *  cancelled (resultStatus 6001). Only test code may set answerPaidForTests to get 9000. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Test-only switch: when true payV2 answers paid (9000). Never set by app code. */
    public static volatile boolean answerPaidForTests = false;

    public PayTask(Activity activity) { }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (answerPaidForTests) {
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
