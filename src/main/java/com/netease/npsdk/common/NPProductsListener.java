/*
 * Callback interface that receives the list of SKU items from a product query.
 */
package com.netease.npsdk.common;

import com.netease.npsdk.base.model.SkuItem;

import java.util.ArrayList;

/**
 * 获取产品信息回调
 */
public interface NPProductsListener {

	void onGetProducts(ArrayList<SkuItem> products);
}
