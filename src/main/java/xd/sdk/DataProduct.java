/*
 * Unpacks a purchase request map into public typed fields, reading each value through MapInput
 * under the name of an InputKey constant.
 */
package xd.sdk;

import java.util.Map;

import xd.sdk.MapConst.InputKey;
import xd.tool.Debug;

public class DataProduct {

    public String item_id;
    public int product_price;
    public String product_name;
    public String product_desc;
    public String product_id;
    public String currency;
    public int count;
    public String purchase_id;
    public String notify;
    public String notify_info;

    /**
     * Logs the whole map, then reads each key; a missing key leaves a String field null. The two
     * int fields cast Object to int, which unboxes an Integer, so Product_Price and Purchase_Count
     * must be present as Integer values or construction throws.
     */
    public DataProduct(Map data) {

        Debug.Log("json="+data.toString());

        // item_id comes from Purchase_Item_ID, while product_id below is read from the separate
        // Product_ID key.
        item_id = (String) MapInput.GetData(data, InputKey.Purchase_Item_ID);
        product_price = (int) MapInput.GetData(data, InputKey.Product_Price);
        product_name = (String) MapInput.GetData(data, InputKey.Product_Name);
        product_desc = (String) MapInput.GetData(data, InputKey.Product_Description);
        product_id = (String) MapInput.GetData(data, InputKey.Product_ID);
        currency = (String) MapInput.GetData(data, InputKey.Currency);
        count = (int) MapInput.GetData(data, InputKey.Purchase_Count);
        purchase_id = (String) MapInput.GetData(data, InputKey.Purchase_ID);
        // notify holds the Purchase_URL value and notify_info the Purchase_Info value.
        notify = (String) MapInput.GetData(data, InputKey.Purchase_URL);
        notify_info = (String) MapInput.GetData(data, InputKey.Purchase_Info);

    }

}
