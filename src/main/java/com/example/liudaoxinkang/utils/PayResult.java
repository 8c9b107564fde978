/*
 * Wraps the Alipay result map in two fields that are never null.
 */
package com.example.liudaoxinkang.utils;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2返回的map），缺少的项读出为""
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each value is copied only when its key holds a non-null value, so a missing key or a
        // null map keeps the empty default.
        if (rawResult.get("resultStatus") != null) resultStatus = rawResult.get("resultStatus");
        if (rawResult.get("result") != null) result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
