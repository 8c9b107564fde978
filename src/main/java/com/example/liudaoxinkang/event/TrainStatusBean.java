/*
 * Carries one set of training parameters. Serializable lets the whole object travel at once, for
 * example in an Intent extra or a Bundle, without mapping each field. Every value except flag is a
 * string, so whoever uses the pressure, times and repetitions must parse them, and nothing here
 * checks their ranges.
 */
package com.example.liudaoxinkang.event;

import java.io.Serializable;

/**
 * 训练设置：训练模式、手臂模式、压力、充气时间、放气时间、循环次数
 */
public class TrainStatusBean implements Serializable {
    /**
     * flag defaults to 0 and the string fields default to null, so a partly filled bean still
     * serializes.
     */
    private int flag;
    private String trainMode;
    private String headMode;
    private String pressure;
    private String inflationTime;
    private String relaxTime;
    private String repetitions;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTrainMode() {
        return trainMode;
    }

    public void setTrainMode(String trainMode) {
        this.trainMode = trainMode;
    }

    public String getHeadMode() {
        return headMode;
    }

    public void setHeadMode(String headMode) {
        this.headMode = headMode;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getInflationTime() {
        return inflationTime;
    }

    public void setInflationTime(String inflationTime) {
        this.inflationTime = inflationTime;
    }

    public String getRelaxTime() {
        return relaxTime;
    }

    public void setRelaxTime(String relaxTime) {
        this.relaxTime = relaxTime;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }
}
