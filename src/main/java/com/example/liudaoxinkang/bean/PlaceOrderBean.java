/*
 * Holds one order record: id, times and service term as strings, and pay style, state and package
 * id as ints. It has accessors only.
 */
package com.example.liudaoxinkang.bean;

public class PlaceOrderBean {

    /**
     * add_time :
     * pay_style : 2
     * order_number :
     * expired_time : 2019-01-01 12:59:47
     * id : 2
     * state : 1
     */

    private String add_time;
    /**
     * pay_style and state are int codes read as given; nothing here checks their range.
     */
    private int pay_style;
    private String order_number;
    /**
     * Kept as formatted text, so it must be parsed before times are compared.
     */
    private String expired_time;
    private String service_term;
    /**
     * A String here, even though the sample shows a bare number.
     */
    private String id;
    private int state;
    /**
     * Not in the sample above; reads 0 when absent.
     */
    private int package_id;

    public int getPackage_id() {
        return package_id;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getPay_style() {
        return pay_style;
    }

    public void setPay_style(int pay_style) {
        this.pay_style = pay_style;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getExpired_time() {
        return expired_time;
    }

    public void setExpired_time(String expired_time) {
        this.expired_time = expired_time;
    }

    public String getService_term() {
        return service_term;
    }

    public void setService_term(String service_term) {
        this.service_term = service_term;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
