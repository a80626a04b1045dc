/*
 * Defines shared integer codes as interface constants: result codes for SDK calls, event ids
 * carried in event requests, and ids for user actions such as registering, logging in, buying or
 * levelling up.
 */
package xd.sdk;

public interface Const {

    public final static int RES_CODE_NO_ERROR = 1;
    public final static int RES_CODE_ERROR = -1;
    public final static int RES_CODE_INIT_ERROR = 2;
    public final static int RES_CODE_LOGIN_ERROR = 3;
    public final static int RES_CODE_PAY_ERROR = 4;

    public final static int RES_CODE_LOGIN_CANEL = 4;
    public final static int RES_CODE_PAY_CANEL = 5;

    public final static int Event_Share = 1;
    public final static int Event_URI = 2;
    /**
     * NuSDK's Event request handler compares the incoming Event_ID with this value to open the
     * user center.
     */
    public final static int Event_User_Center = 3;
    public final static int Event_More_Game = 4;
    public final static int Event_Floating_Window = 5;

    /**
     * User-action ids begin at 11, clear of the event ids 1 to 5, and User_Other and
     * User_Data_Logined sit further out at 50 and 100.
     */
    public final static int User_Reg = 11;
    public final static int User_Login = 12;
    public final static int User_Create_Role = 13;
    public final static int User_Purchase_Order = 14;
    public final static int User_Purchase = 15;
    public final static int User_Logout = 16;
    public final static int User_Enter_Server = 17;
    public final static int User_Level_Up = 18;
    public final static int User_Other = 50;
    public final static int User_Data_Logined = 100;

}
