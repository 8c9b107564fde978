/*
 * Holds one measurement record with the same readings and settings as InformDetailBean, but
 * record_value is a single string and upshot is typed Object. It also adds a local isCheck flag
 * that is not one of the listed keys. All members are accessors with no checking.
 */
package com.example.liudaoxinkang.bean;

public class ReportBean {

    /**
     * id : id
     * add_time : time string
     * record_value : 0_0_9_4_8##
     * high_pressure: 60,
     * low_pressure: 100,
     * heart_rate: 75,
     * arm_mode: 1,
     * air_pressure: 0,
     * aerated_time: 0,
     * relax_time: 0,
     * train_mode: 1,
     * frequency: 1,
     * device_model: "Desktop model machine",
     * upshot: ""
     */

    private int id;
    private String add_time;
    /**
     * Raw text in the format of the sample above; nothing here splits or parses it.
     */
    private String record_value;
    /**
     * These ints read 0 when absent, which cannot be told apart from a measured zero.
     */
    private int high_pressure;
    private int low_pressure;
    private int heart_rate;
    private int arm_mode;
    private int air_pressure;
    private int aerated_time;
    private int relax_time;
    private int train_mode;
    private int frequency;
    private String device_model;
    /**
     * Object so any value type can be stored; callers must check the runtime type before casting.
     */
    private Object upshot;
    /**
     * Not among the listed keys; starts false and holds this item's checked state.
     */
    private boolean isCheck;

    /**
     * The accessor pair names the property "check" rather than "isCheck", which matters to tools
     * that map accessors by name.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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

    public String getRecord_value() {
        return record_value;
    }

    public void setRecord_value(String record_value) {
        this.record_value = record_value;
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

    /**
     * Returns whatever object was stored, possibly null or a non-string.
     */
    public Object getUpshot() {
        return upshot;
    }

    public void setUpshot(Object upshot) {
        this.upshot = upshot;
    }
}
