/*
 * Plain mutable holder for one purchase request: product name, price, order id, server callback
 * URL and info, currency, product id, product type and a product to replace. Fields start as empty
 * strings or defaults, so an unset value is never null unless a setter is passed null. Most fields
 * are public and can be set directly or through the accessors.
 */
package com.netease.npsdk.helper;

public class NPPayInfo
{
	/**
     * 商品名
     */
	public String productName = "";

	/**
	 * 商品价格
	 */
	public long productPrice = 0L;

	/**
     * 订单ID
     */
	public String orderid = "";

	/**
     * 支付完成服务端回调地址
     */
	public String callbackURL = "";

	/**
     * 回调信息
     */
	public String callbackInfo = "";

	/**
	 * Currency defaults to CNY and is private, so it can only change through setCurrentcyType.
	 */
	private String mCurrentcyType = "CNY";

	/**
     * 商品ID
     */
	public String mProductId="";

	/**
	 * 商品类型
	 * 1.消耗型 2.一次性 3.订阅
	 */
	public int productType = 1 ;

	/**
	 * 需降级或升级的产品ID
	 */
	public String oldProductId = "";

	public String getProductName()
	{
		return this.productName;
	}

	/**
	 * getMoney and setMoney read and write productPrice, even though their names differ from the
	 * field's.
	 */
	public long getMoney()
	{
		return this.productPrice;
	}

	public String getCallBackInfo()
	{
		return this.callbackInfo;
	}

	public String getOrderId()
	{
		return this.orderid;
	}

	public String getCallbackURL()
	{
		return this.callbackURL;
	}

	public String getCurrentcyType()
	{
		return this.mCurrentcyType;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public void setMoney(long money)
	{
		this.productPrice = money;
	}

	public void setCallBackInfo(String callBackInfo)
	{
		this.callbackInfo = callBackInfo;
	}

	public void setOrderId(String orderId)
	{
		this.orderid = orderId;
	}

	public void setCallbackURL(String callbackURL)
	{
		this.callbackURL = callbackURL;
	}

	public void setCurrentcyType(String currentcyType)
	{
		this.mCurrentcyType = currentcyType;
	}

	public String getProductId() {
		return mProductId;
	}

	/**
	 * 设置产品id
	 * @param productId
	 */
	public void setProductId(String productId) {
		this.mProductId = productId;
	}

	public int getProductType() {
		return productType;
	}

	/**
	 * 设置产品类型
	 * @param productType 商品类型
	 * 1.消耗型 2.一次性 3.订阅
	 */
	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getOldProductId() {
		return oldProductId;
	}

	/**
	 * 设置需要降级或升级的产品ID
	 * @param oldProductId
	 */
	public void setOldProductId(String oldProductId) {
		this.oldProductId = oldProductId;
	}

}
