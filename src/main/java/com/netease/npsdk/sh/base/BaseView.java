package com.netease.npsdk.sh.base;

/**
 * 所有View的基类
 * 
 */
public interface BaseView {
}
