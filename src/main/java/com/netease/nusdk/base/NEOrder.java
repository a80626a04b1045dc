/*
 * Mutable holder for a single order id; nothing here fills it.
 */
package com.netease.nusdk.base;

public class NEOrder {
    public String orderId;
}
