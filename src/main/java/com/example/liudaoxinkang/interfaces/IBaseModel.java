package com.example.liudaoxinkang.interfaces;

/**
 * MVP Model 基类接口
 */
public interface IBaseModel {
}
