/*
 * Read-only service plan entry with an id, plus duration, price and description kept as strings.
 * It has no setters or constructor, so its fields are filled from outside, such as by a JSON
 * parser.
 */
package com.example.liudaoxinkang.bean;

/**
 * 服务套餐
 */
public class RenewBean {
    private int id;
    private String duration;
    private String price;
    private String description;

    public int getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }
}
