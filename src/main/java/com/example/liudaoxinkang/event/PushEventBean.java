package com.example.liudaoxinkang.event;

/**
 * 用户同意协议/登录后发送，App收到后初始化推送
 */
public class PushEventBean {
}
