/*
 * Groups the enums that name request kinds, response kinds and results, plus the keys of input and
 * output maps. Keys are looked up by each constant's toString(), which for an enum is its declared
 * name.
 */
package xd.sdk;

public class MapConst {

    public static enum SDKResult {
        Success,//成功
        Fail,//失败
        Error,//异常
        Cancel//取消,有时不需要响应,即为不传递
    }

    /**
     * Request kinds that handlers register delegates for; NuSDK registers no delegate for
     * MoreGame, Quit or RoleData.
     */
    public static enum SDKRequest {
        Init,
        CreateProduct,
        Purchase,
        MoreGame,
        Exit,
        Quit,
        Logout,
        Login,
        UserCenter,
        Event,
        Features,
        BindAccount,
        SwitchAccount,
        RoleData,

    }

    /**
     * Response kinds sent back through SDKHandler; UserCenter has no response kind, and NuSDK's
     * user center request sends no reply.
     */
    public static enum SDKResponse {
        Init,
        Login,
        CreateProduct,
        Purchase,
        Logout,
        Exit,

        Event,
        Features,
        BindAccount,
        SwitchAccount,
    }


    /**
     * Input keys must match the JSON field names exactly, since lookup uses the constant's name:
     * Product_Price is looked up as the string "Product_Price".
     */
    public static enum InputKey {
        Gameobject,

        App_ID,
        App_Key,
        App_Name,
        App_Ex,
        Login_Type,
        Login_Notify,

        Purchase_ID,
        Order_EX,
        Pay_Type,


        Purchase_Item_ID,
        Product_ID,
        Product_Price,
        Product_Name,
        Product_Description,

        Currency,
        Purchase_Count, Purchase_Amount, Purchase_URL, Purchase_Info, Server_ID, Server_Name,

        User_Event, User_ID, User_Name, User_Level,
        User_EX, User_Agent_ID, User_Data,
        Zone_ID, Zone_Name,VIP,
        Party_ID,Party_Name,
        Event_ID,Event_Type,Event_EX,

        User_Config,

        Release,


    }

    /**
     * Output keys name fields in reply maps built with MapOutput.
     */
    public static enum OutputKey {
        Result_Code, //json,int,1成功不描述,其它需要描述错误信息Message
        Message,
        Param,

        SDK_Result,
        SDK_Event,
        SDK_Class,
        SDK_Param,

        Event_ID,
        Event_Type,
        Event_EX


    }


}
