package com.netease.npsdk.base.model;

/** A product of the store, as NPProductsListener receives it. */
public class SkuItem {
}
