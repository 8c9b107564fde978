/*
 * Holds chart data: four summary figures kept as strings, a list of time labels, and a three-level
 * nested integer list. It has getters and setters only and does no checking.
 */
package com.example.liudaoxinkang.bean;

import java.util.List;

public class LineBean {

    /**
     * avg_pressure : 85.48
     * blood_pressure : 20.28
     * heart_rate : 21.34
     * list : [[[0,1,60535]],[[1,1,19149]],[[2,2,21083]],[[3,3,35503]],[[4,1,126]],[[5,1,55003]]]
     */

    private String avg_pressure;
    /**
     * Figures such as 20.28 arrive as text, so callers must parse them before doing arithmetic.
     */
    private String blood_pressure;
    private String heart_rate;
    /**
     * Not in the sample above; null when absent.
     */
    private String plush_pressure;
    /**
     * Three levels deep: in the sample each outer entry wraps one inner list holding a triple, so
     * list.get(0).get(0) is [0,1,60535].
     */
    private List<List<List<Integer>>> list;
    /**
     * Nothing here ties the number of time labels to the size of list.
     */
    private List<String> time;

    public List<String> getTime() {
        return time;
    }

    public void setTime(List<String> time) {
        this.time = time;
    }

    public List<List<List<Integer>>> getList() {
        return list;
    }

    public void setList(List<List<List<Integer>>> list) {
        this.list = list;
    }

    public String getBlood_pressure() {
        return blood_pressure;
    }

    public void setBlood_pressure(String blood_pressure) {
        this.blood_pressure = blood_pressure;
    }

    public String getPlush_pressure() {
        return plush_pressure;
    }

    public void setPlush_pressure(String plush_pressure) {
        this.plush_pressure = plush_pressure;
    }

    public String getAvg_pressure() {
        return avg_pressure;
    }

    public void setAvg_pressure(String avg_pressure) {
        this.avg_pressure = avg_pressure;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

}
