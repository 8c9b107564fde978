/*
 * Carries one detailed measurement record: readings and settings as ints, report and conclusion
 * texts as strings, and sample series as integer lists. Each private field has a plain getter and
 * setter. The six rhythm and upshot strings are public fields with no accessors. Unset ints read 0
 * and unset strings and lists read null, so readers must null-check before use.
 */
package com.example.liudaoxinkang.bean;

import java.util.ArrayList;
import java.util.List;

public  class InformDetailBean {

    /**
     * add_time : time string
     * "high_pressure": 60,
     * "low_pressure": 100,
     * "arm_mode": 1,
     * "air_pressure": 0,
     * "aerated_time": 0,
     * "relax_time": 0,
     * "train_mode": 1,
     * "heart_rhythm": "不规则脉搏",
     * "device_model": "Desktop model machine",
     * "blood_report": 诊断报告单血压详情
     * "heart_report"：诊断报告单心率详情
     * "pulse_report"：诊断报告单脉冲详情
     * "avg_report"：诊断报告单平均压详情
     * "upshot","诊断结论",
     * "detail":报告血氧说明
     */

    private int id;
    /**
     * Field names are the snake_case keys listed above, so renaming one breaks any mapper that
     * fills fields by name.
     */
    private String add_time;
    private int high_pressure;
    private int low_pressure;
    /**
     * heart_rate is not in the sample above; when absent it reads 0, the same as a real zero.
     */
    private int heart_rate;
    /**
     * arm_mode through train_mode are bare int codes; nothing here checks their range.
     */
    private int arm_mode;
    private int air_pressure;
    private int aerated_time;
    private int relax_time;
    private int train_mode;
    private int frequency;
    /**
     * Free text such as the sample's label, not a code.
     */
    private String heart_rhythm;
    private String device_model;
    /**
     * The four *_report strings hold the report detail texts for blood pressure, heart rate, pulse
     * and mean pressure.
     */
    private String blood_report;
    private String heart_report;
    private String pulse_report;
    private String avg_report;
    private String detail;
    private String upshot;
    /**
     * Declared as ArrayList rather than List, so its setter accepts only ArrayList instances.
     */
    private ArrayList<Integer> record_value;
    /**
     * valueList, pulseList and heart_variation are separate series with no size link enforced
     * between them.
     */
    private List<Integer> valueList;
    private List<Integer> pulseList;
    private List<Integer> heart_variation;
    /**
     * Public and without accessors, so code reads and writes these six strings directly.
     */
    public String heart_rhythm_report;//心律失常
    public String heart_rhythm_upshot;//心律失常
    public String blood_upshot;
    public String heart_upshot;
    public String pulse_upshot;
    public String avg_upshot;


    /**
     * Hands back the stored list itself, so changes made by the caller change this bean.
     */
    public List<Integer> getHeart_variation() {
        return heart_variation;
    }

    public void setHeart_variation(List<Integer> heart_variation) {
        this.heart_variation = heart_variation;
    }

    public String getBlood_report() {
        return blood_report;
    }

    public void setBlood_report(String blood_report) {
        this.blood_report = blood_report;
    }

    public String getHeart_report() {
        return heart_report;
    }

    public void setHeart_report(String heart_report) {
        this.heart_report = heart_report;
    }

    public String getPulse_report() {
        return pulse_report;
    }

    public void setPulse_report(String pulse_report) {
        this.pulse_report = pulse_report;
    }

    public String getAvg_report() {
        return avg_report;
    }

    public void setAvg_report(String avg_report) {
        this.avg_report = avg_report;
    }

    public String getHeart_rhythm() {
        return heart_rhythm;
    }

    public void setHeart_rhythm(String heart_rhythm) {
        this.heart_rhythm = heart_rhythm;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Same reference is returned, not a copy; null until set.
     */
    public List<Integer> getValueList() {
        return valueList;
    }

    public void setValueList(List<Integer> valueList) {
        this.valueList = valueList;
    }

    public List<Integer> getPulseList() {
        return pulseList;
    }

    public void setPulseList(List<Integer> pulseList) {
        this.pulseList = pulseList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getHigh_pressure() {
        return high_pressure;
    }

    public void setHigh_pressure(int high_pressure) {
        this.high_pressure = high_pressure;
    }

    public int getLow_pressure() {
        return low_pressure;
    }

    public void setLow_pressure(int low_pressure) {
        this.low_pressure = low_pressure;
    }

    public int getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(int heart_rate) {
        this.heart_rate = heart_rate;
    }

    public int getTrain_mode() {
        return train_mode;
    }

    public void setTrain_mode(int train_mode) {
        this.train_mode = train_mode;
    }

    public int getArm_mode() {
        return arm_mode;
    }

    public void setArm_mode(int arm_mode) {
        this.arm_mode = arm_mode;
    }

    public int getAir_pressure() {
        return air_pressure;
    }

    public void setAir_pressure(int air_pressure) {
        this.air_pressure = air_pressure;
    }

    public int getAerated_time() {
        return aerated_time;
    }

    public void setAerated_time(int aerated_time) {
        this.aerated_time = aerated_time;
    }

    public int getRelax_time() {
        return relax_time;
    }

    public void setRelax_time(int relax_time) {
        this.relax_time = relax_time;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public String getUpshot() {
        return upshot;
    }

    public void setUpshot(String upshot) {
        this.upshot = upshot;
    }

    /**
     * Returns the stored ArrayList reference; a List from elsewhere must be wrapped in an
     * ArrayList before setRecord_value.
     */
    public ArrayList<Integer> getRecord_value() {
        return record_value;
    }

    public void setRecord_value(ArrayList<Integer> record_value) {
        this.record_value = record_value;
    }
}
