/*
 * Attribute key strings describing a payment: description, item id and type, amount, currency code
 * and product name.
 */
package com.netease.npsdk.base;

public interface PayConst {

    String ATTR_PAY_DESC = "pay_desc"; // 支付描述
    String ATTR_PAY_ITEM_ID = "pay_item_id"; // 产品id
    String ATTR_PAY_ITEM_TYPE = "pay_item_type"; // 产品类型
    String ATTR_PAY_VALUE = "pay_value"; // 支付金额
    String ATTR_PAY_CURRENCY = "pay_currency"; // 货币代码
    String ATTR_PAY_NAME = "pay_name"; // 产品名称

}
