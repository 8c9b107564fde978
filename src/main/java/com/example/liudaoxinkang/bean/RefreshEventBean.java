/*
 * Event carrying one unchecked int flag; MAIN, DAY and MONTH are its named values.
 */
package com.example.liudaoxinkang.bean;

public class RefreshEventBean {
    public static final int MAIN = 0;
    public static final int DAY = 1;
    public static final int MONTH = 2;

    public int flag;
    public RefreshEventBean(int flag){
        this.flag = flag;
    }
}
