/*
 * An abstract plug-in whose one entry point picks its action by method name and returns an untyped
 * result.
 */
package com.netease.npsdk.base;

/**
 * A plug-in component (e.g. an extra pay channel) held by the ManagerCenter. Calls reach it by
 * name: "queryProducts", "reConsumePurchased", "doPay".
 */
public abstract class BaseManager {

    public abstract Object invoke(String method, Object... args);
}
