/*
 * Immutable value holder for a single device model string, with data-class equality and copy.
 */
package com.example.liudaoxinkang.bean

data class DeviceNameBean(val device_model: String)
