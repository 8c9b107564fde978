package com.example.liudaoxinkang.bean;

/**
 * 微信支付结果事件，code为微信返回的errCode
 */
public class WechatPayStateBean {
    /**
     * A single int result code, wrapped so it can be posted and received as one typed event
     * object.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
