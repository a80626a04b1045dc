/*
 * Both fields come straight from OrderField.parse; nothing here validates them.
 */
package com.netease.nusdk.packet;

/**
 * Order answer: status 0 created, 2 payment closed, else failed.
 */
public final class OrderResult {
    public int status;
    public String orderId;
}
