/*
 * Mutable carrier for a history time filter: start time, end time and month as unparsed strings,
 * plus an int flag that picks which report list the filter applies to.
 */
package com.example.liudaoxinkang.bean;

/**
 * 历史报告的时间筛选事件，flag 1 测量报告 2 训练记录
 */
public class TimeBean {
    /**
     * Values are stored as given; nothing here checks their format or that the start comes before
     * the end.
     */
    private String startTime;
    private String endTime;
    private String month;
    private int flag;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
