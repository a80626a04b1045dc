/*
 * Integer codes that tell one-time products apart from auto-renewing subscription products.
 */
package com.netease.npsdk.pay;

public class ProductType {
    public static final int NORMAL = 1;// 普通类型的商品
    public static final int SUBS = 2;// 自动续费的商品
}
