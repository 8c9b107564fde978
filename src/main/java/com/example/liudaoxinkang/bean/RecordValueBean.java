/*
 * Holds two integer lists for one measurement, a waveform series and a pulse series. The getters
 * and setters store and return the same list object, so changes made to a returned list show
 * through.
 */
package com.example.liudaoxinkang.bean;

/**
 * 测量上传的波形与脉搏数据
 */
public class RecordValueBean {
    private java.util.List<Integer> valueList;
    private java.util.List<Integer> pulseList;

    public java.util.List<Integer> getValueList() {
        return valueList;
    }

    public void setValueList(java.util.List<Integer> valueList) {
        this.valueList = valueList;
    }

    public java.util.List<Integer> getPulseList() {
        return pulseList;
    }

    public void setPulseList(java.util.List<Integer> pulseList) {
        this.pulseList = pulseList;
    }
}
