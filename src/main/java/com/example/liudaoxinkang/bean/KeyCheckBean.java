/*
 * Holds one integer key_id, which reads 0 until it is set.
 */
package com.example.liudaoxinkang.bean;

public class KeyCheckBean {

    /**
     * key_id : id
     */
    private int key_id;

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }
}
