/*
 * Serializable order record carrying product, price, order id, callback data, currency, order type
 * and payment amounts. init() fills the core fields in one call, and the setters adjust the rest.
 * toJsonString() writes ten of the fields to JSON, and toOrderInfo() rebuilds an order from that
 * text. payType is read back by toOrderInfo() but not written by toJsonString(), so it comes back
 * as 0 after a round trip. The amount fields, gameId and appFlag are not carried in the JSON at
 * all.
 */
package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息
 *
 */
public class OrderInfo implements Serializable {


    /**
     * 正常充值
     */
    public static final int ORDER_TYPE_NORMAL = 0;

    /**
     * 代表充值货币
     */
    public static final int ORDER_TYPE_RECHARGE_CURRENCY = 1;
    /**
     * 代表充值游戏账户
     */
    public static final int ORDER_TYPE_RECHARGE_WALLET = 2;

    /**
     * 商品名称
     */
    private String itemName = "";
    /**
     * 商品总价
     */
    private long totalFee = 0;
    /**
     * 订单号
     */
    private String orderId = "";
    /**
     * 自定义回调字段
     */
    private String callbackInfo = "";
    /**
     * 回调地址
     */
    private String callbackUrl = "";

    /**
     * The product id starts empty and the currency starts as "CNY", until init() or a setter
     * replaces them.
     */
    private String sProductId = "";
    private String sCurrentcyType = "CNY";

    /**
     *  充值类型 【ORDER_TYPE_NORMAL-正常充值,ORDER_TYPE_RECHARGE_CURRENCY-充值货币，ORDER_TYPE_RECHARGE_WALLET-充值游戏账户】
     */
    private int orderType = ORDER_TYPE_NORMAL;
    /**
     * 支付方式
     */
    private int payType = 0;

    /**
     * 真实充值金额
     */
    private long actualPay = 0;

    /**
     * 充值游戏内货币
     */
    private long currencyPay = 0;

    /**
     * 充值游戏账户
     */
    private long walletPay = 0;
    /**
     * 游戏账户余额
     */
    private long walletBalance = 0;

    /**
     * 游戏id
     */
    private long gameId = IUtils.getMiddleAppid();

    /**
     * 是否使用app支付
     */
    private boolean appFlag = false;


    //商品类型 默认 - 1
    private int productType = 1;

    /**
     * Public, and also reachable through its getter and setter; it is included in the JSON form.
     */
    public String oldProductId = "";

    /**
     * Overwrites exactly these eight fields with the arguments as given, including the currency
     * default; payType, productType and the amount fields keep their current values.
     */
    public void init(int orderType, String productid, String itemname, long totalFee, String orderId, String callbackinfo, String callbackUrl,String currencyType) {
        this.orderType = orderType;
        this.sProductId = productid;
        this.itemName = itemname;
        this.totalFee = totalFee;
        this.orderId = orderId;
        this.callbackInfo = callbackinfo;
        this.callbackUrl = callbackUrl;
        this.sCurrentcyType = currencyType;
    }


    //商品类型，默认 - 1
    public int getProductType() {
        // Defaults to 1, and toOrderInfo() uses the same default when the key is missing.
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    /**
     * 设置支付方式
     *
     * @param payType
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * 获取支付方式
     *
     * @return
     */
    public int getPayType() {
        return payType;
    }

    /**
     * @return the itemName(商品名称)
     */
    public String getProductName() {
        return itemName;
    }

    /**
     * @return the totalFee
     */
    public long getTotalFee() {
        return totalFee;
    }

    /**
     * @return the orderId(订单id)
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * @return the callbackInfo (派发透传参数)
     */
    public String getCallbackInfo() {
        return callbackInfo;
    }

    /**
     * @param amount
     */
    public void setTotalFee(long amount) {
        this.totalFee = amount;
    }


    /**
     * @return the actualPay
     */
    public long getActualPay() {
        return actualPay;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * @param amount
     */
    public void setActualPay(long amount) {
        this.actualPay = amount;
    }

    /**
     * @return the currencyPay
     */
    public long getCurrencyPay() {
        return currencyPay;
    }

    /**
     * @param amount
     */
    public void setCurrencyPay(long amount) {
        this.currencyPay = amount;
    }

    /**
     * @return the walletPay
     */
    public long getWalletPay() {
        return walletPay;
    }

    /**
     * @param amount
     */
    public void setWalletPay(long amount) {
        this.walletPay = amount;
    }

    /**
     * @return the walletBalance
     */
    public long getWalletBalance() {
        return walletBalance;
    }

    /**
     * @param amount
     */
    public void setWalletBalance(long amount) {
        this.walletBalance = amount;
    }


    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public boolean getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(boolean appFlag) {
        this.appFlag = appFlag;
    }


    /**
     * @return the gameId
     */
    public long getGameId() {
        // Initialized from IUtils.getMiddleAppid() when the object is created, and left out of the
        // JSON.
        return gameId;
    }

    /**
     * @param gameId the gameId to set
     */
    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    /**
     * @return the sProductId
     */
    public String getProductId() {
        return sProductId;
    }

    /**
     * @param sProductId the sProductId to set
     */
    public void setProductId(String sProductId) {
        this.sProductId = sProductId;
    }


    public void setProductName(String name) {
        itemName = name;
    }

    public String getCurrentcyType() {
        return sCurrentcyType;
    }

    public void setCurrentcyType(String currentCyType) {
        this.sCurrentcyType = currentCyType;
    }


    public String getOldProductId() {
        return oldProductId;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

     /**
     * 将订单信息转换成json
     *
     * @return jsonString
     */

    public String toJsonString() {
        // Keys match the field names, so toOrderInfo() can read them back under the same names.
        JSONObject json = new JSONObject();
        try {
            json.put("orderType", orderType);
            json.put("sProductId", sProductId);
            json.put("itemName", itemName);
            json.put("totalFee", totalFee);
            json.put("orderId", orderId);
            json.put("callbackInfo",callbackInfo);
            json.put("callbackUrl",callbackUrl);
            json.put("sCurrentcyType",sCurrentcyType);
            json.put("productType",productType);
            json.put("oldProductId",oldProductId);

        }catch (JSONException e){
            e.printStackTrace();
        }
         // Returns the JSON text even if an exception was caught, holding whatever keys were put
         // before it.
         return json.toString();
    }

    /**
     * Missing keys fall back to the optX defaults (0 or ""). Text that cannot be parsed makes the
     * JSONObject constructor throw, which is caught, and a default order with empty fields and
     * "CNY" currency is returned.
     */
    public static OrderInfo toOrderInfo(String orderInfo) {
        OrderInfo oriInfo = new OrderInfo();
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            int iOrderType = jsonObject.optInt("orderType");
            String sProductId = jsonObject.optString("sProductId");
            String itemName = jsonObject.optString("itemName");
            long totalFee = jsonObject.optLong("totalFee");
            String orderId = jsonObject.optString("orderId");
            String callbackInfo = jsonObject.optString("callbackInfo");
            String callbackUrl = jsonObject.optString("callbackUrl");
            // A missing key yields "" rather than "CNY", because optString defaults to empty and
            // init() then overwrites the field; for example, {"orderType":1} gives currency "",
            // product id "" and productType 1.
            String sCurrentcyType = jsonObject.optString("sCurrentcyType");
            int productType = jsonObject.optInt("productType",1);
            String oldProductId = jsonObject.optString("oldProductId");

            // init() runs before the setters, because it only covers the eight core fields.
            oriInfo.init(iOrderType, sProductId, itemName, totalFee, orderId, callbackInfo, callbackUrl,sCurrentcyType);
            // Taken from the JSON if present; text from toJsonString() has no payType key, so this
            // sets 0.
            oriInfo.setPayType(jsonObject.optInt("payType"));
            oriInfo.setProductType(productType);
            oriInfo.setOldProductId(oldProductId);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        return oriInfo;
    }
}
