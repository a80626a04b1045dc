/*
 * Two outcomes: failure with extra data and its cause, or success with the order.
 */
package com.netease.nusdk.base;

/**
 * Result of an order request.
 */
public interface DoAfter {
    void afterFailed(String extraData, Exception e);

    void afterSuccess(NEOrder order);
}
