/*
 * Adapts NEOnlineHelper to the request and response scheme of SDKBase. InitEvent maps request
 * kinds to delegates and installs the login listener; each delegate calls the helper, and replies
 * come later through listeners that call SDKHandler.instance.SendSDKEvent with the task id saved
 * when the request arrived. Login, logout and account switch share curr_task, and purchases share
 * purchase_task_id, so an overlapping request overwrites the saved id. Init replies only once
 * OnInitOver has stored inited_result.
 */
package xd.sdk;

import android.text.TextUtils;

import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlinePayResultListener;
import com.netease.nusdk.helper.NEOnlineUser;

import java.util.HashMap;
import java.util.Map;

import xd.app.GlobalManager;
import xd.event.EventCondition;
import xd.event.EventDelegate;
import xd.sdk.MapConst.SDKRequest;
import xd.sdk.MapConst.SDKResponse;
import xd.sdk.MapConst.SDKResult;
import xd.tool.Debug;

public class NuSDK extends SDKBase {

    private NEOnlineUser neOnlineUser;
    /**
     * Read by dele_init: "success" yields a Success reply, and any other text becomes the Error
     * message.
     */
    public String inited_result;

    /**
     * GlobalManager must already supply an activity, because the login listener is attached to it
     * here.
     */
    @Override
    public void InitEvent() {

        Regist(SDKRequest.Init, dele_init);
        Regist(SDKRequest.Login, dele_login);
        Regist(SDKRequest.CreateProduct, dele_create_product);
        Regist(SDKRequest.Purchase, dele_purchase);
        Regist(SDKRequest.Exit, dele_exit);
        Regist(SDKRequest.Logout, dele_logout);
        Regist(SDKRequest.Event, dele_event);
        Regist(SDKRequest.UserCenter, dele_usercenter);
        Regist(SDKRequest.Features, dele_features);
        Regist(SDKRequest.BindAccount, dele_bind_account);
        Regist(SDKRequest.SwitchAccount, dele_switch);

        //登录监听
        NEOnlineHelper.setLoginListener(GlobalManager.GetActivity(), nelogin_listener);
    }

    /**
     * Task id of the latest Purchase request; pay_listener answers with it, so a second purchase
     * before the first ends takes over the first one's result.
     */
    private int purchase_task_id;

    /**
     * Task id awaiting a login, logout or switch reply; each listener reply resets it to -1.
     */
    private int curr_task;

    /**
     * When false, the next onLogout callback is skipped once and the flag returns to true;
     * dele_switch uses this to hide the logout it starts.
     */
    private boolean logout_call = true;

    /**
     * result is compared first, so it must not be null.
     */
    public void OnInitOver(String result, String msg) {

        Debug.Log("OnInitOver=" + result + "   msg=" + msg);

        // Until this runs, inited_result stays null and dele_init waits. Any result other than
        // "success" stores msg, or the result itself when msg is empty, so init always answers.
        if (result.equalsIgnoreCase("success"))
            inited_result = "success";
        else
            inited_result = TextUtils.isEmpty(msg) ? result : msg;

    }

    private NEOnlineLoginListener nelogin_listener = new NEOnlineLoginListener() {

        //登录成功接口回调
        @Override
        public void onLoginSuccess(NEOnlineUser nelogin, Object arg1) {
            neOnlineUser=nelogin;
            // The three credentials go both into SDKData and into the reply map, so the global
            // store and this login's caller receive the same values.
            SDKData.AddData("nu_user_id", nelogin.getChannelUserId());
            SDKData.AddData("nu_token", nelogin.getToken());
            SDKData.AddData("nu_channel_id", nelogin.getChannelId());

            Map<String, String> map = new HashMap<>();
            map.put("nu_user_id", nelogin.getChannelUserId());
            map.put("nu_token", nelogin.getToken());
            map.put("nu_channel_id", nelogin.getChannelId());

            SDKHandler.instance.SendSDKEvent(curr_task, SDKResponse.Login, NuSDK.this,
                    SDKResult.Success, "", map);

            // After the reset, a further login callback with no new request is sent with task id
            // -1.
            curr_task = -1;

        }

        //登录失败接口回调
        @Override
        public void onLoginFailed(String arg0, Object arg1) {

            // The library's failure text becomes the reply message, with no data map.
            SDKHandler.instance.SendSDKEvent(curr_task, SDKResponse.Login, NuSDK.this,
                    SDKResult.Fail, arg0, null);

            curr_task = -1;

        }

        //账号注销接口回调
        @Override
        public void onLogout(Object msg) {

            // A logout from dele_logout, or one started by the library, is reported under
            // curr_task; the logout caused by a switch is not.
            if (logout_call) {

                SDKHandler.instance.SendSDKEvent(curr_task, SDKResponse.Logout, NuSDK.this, SDKResult.Success,
                        (String) msg, null);
                curr_task = -1;
            }

            logout_call = true;

        }

        @Override
        public void onSwitchAccount(NEOnlineUser nelogin, Object msg) {
            // Same credential handling as onLoginSuccess but answered as SwitchAccount; msg must
            // be a String or null for the cast.
            neOnlineUser = nelogin;
            SDKData.AddData("nu_user_id", nelogin.getChannelUserId());
            SDKData.AddData("nu_token", nelogin.getToken());
            SDKData.AddData("nu_channel_id", nelogin.getChannelId());

            Map<String, String> map = new HashMap<>();
            map.put("nu_user_id", nelogin.getChannelUserId());
            map.put("nu_token", nelogin.getToken());
            map.put("nu_channel_id", nelogin.getChannelId());
            SDKHandler.instance.SendSDKEvent(curr_task, SDKResponse.SwitchAccount, NuSDK.this, SDKResult.Success, (String) msg, map);
            curr_task = -1;

        }
    };

    /**
     * The order number arrives through onOderNo and is kept in tcd so onSuccess can send it back;
     * a success with no earlier order number sends nu_tcd as null.
     */
    private NEOnlinePayResultListener pay_listener = new NEOnlinePayResultListener() {
        // 支付失败收到
        @Override
        public void onFailed(String msg) {
            Debug.Log("Purchase Error=" + msg);
            // A payment failure is reported as Cancel rather than Fail, carrying the library's
            // message.
            SDKHandler.instance.SendSDKEvent(purchase_task_id, SDKResponse.Purchase, NuSDK.this,
                    SDKResult.Cancel, msg, null);
        }

        // 支付成功收到
        @Override
        public void onSuccess(String msg) {
            Debug.Log("Purchase onSuccess=" + msg);
            Map ext = new HashMap();

            Map map = new HashMap();
            map.put("nu_tcd", tcd);

            SDKHandler.instance.SendSDKEvent(purchase_task_id, SDKResponse.Purchase, NuSDK.this,
                    SDKResult.Success, "", map);

        }

        @Override
        public void onOderNo(String msg) {

            //获取订单号成功收到
            Debug.Log("Purchase onOderNo=" + msg);
            tcd = msg;
            SDKData.AddData("nu_tcd", tcd);
        }

        private String tcd;
    };


    /**
     * If init has not finished, the reply is deferred through GlobalManager.RunTask with a
     * condition that checks inited_result, and 1000 is passed along unchanged; otherwise the reply
     * goes out at once.
     */
    private SDKEventDelegate dele_init = new SDKEventDelegate() {
        public void OnEvent(final int id, Map data) {

            EventDelegate delegate = new EventDelegate() {
                @Override
                public void OnEvent(Object[] args) {
                    // A success reply also says whether the user center exists, for example
                    // {"user_center": true} when the helper answers YES.
                    if (inited_result.equals("success")) {
                        Map result = new HashMap();
                        MapOutput.AddData(result, "user_center", IsUserCenterExsit());
                        SDKHandler.instance.SendSDKEvent(id, SDKResponse.Init, NuSDK.this,
                                SDKResult.Success, "", result);
                    } else
                        SDKHandler.instance.SendSDKEvent(id, SDKResponse.Init, NuSDK.this,
                                SDKResult.Error, inited_result, null);
                }
            };

            // Null and empty both count as init not yet finished.
            if (TextUtils.isEmpty(inited_result)) {
                GlobalManager.RunTask(delegate, null, new EventCondition() {
                    @Override
                    public boolean Condition() {
                        return !TextUtils.isEmpty(inited_result);
                    }
                }, 1000);
            } else {
                delegate.OnEvent(null);
            }
        }
    };

    private SDKEventDelegate dele_login = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // 触发登录操作
            curr_task = id;
            // The result comes back through nelogin_listener, which answers with curr_task.
            NEOnlineHelper.login(GlobalManager.GetActivity(), "Login");

        }
    };

    private SDKEventDelegate dele_switch = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // 先注销再重新登录，此次注销不回调上层
            logout_call = false;
            NEOnlineHelper.logout(GlobalManager.GetActivity(), "Logout");
            // Logout and login are issued back to back, and the login callback that follows is
            // answered with this id.
            curr_task = id;
            NEOnlineHelper.login(GlobalManager.GetActivity(), "Login");

        }
    };

    private SDKEventDelegate dele_bind_account = new SDKEventDelegate() {
        public void OnEvent(final int id, Map data) {

            // The reply is always Success: bind_result is "bind_success" when the code is 0, and
            // otherwise holds the callback's third argument.
            NEOnlineHelper.callCommonApi(GlobalManager.GetActivity(), "bindAccount", "", new NECommonApiListener() {
                @Override
                public void onResponse(int i, String s, String s1) {
                    Map result = new HashMap();
                    if (i == 0) {
                        result.put("bind_result", "bind_success");
                    } else {
                        result.put("bind_result", s1);
                    }
                    SDKHandler.instance.SendSDKEvent(id, SDKResponse.BindAccount, NuSDK.this,
                            SDKResult.Success, "", result);
                }
            });
        }
    };

    private SDKEventDelegate dele_create_product = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // Only records the item id in SDKData and echoes it back; the library is not called.
            String product_id = (String) MapInput.GetData(data,
                    MapConst.InputKey.Purchase_Item_ID);
            SDKData.AddData("nu_purchase_item_id", product_id);

            Map map = new HashMap();
            map.put("nu_purchase_item_id", product_id);

            SDKHandler.instance.SendSDKEvent(id, SDKResponse.CreateProduct, NuSDK.this,
                    SDKResult.Success, "", map);

        }
    };

    private SDKEventDelegate dele_purchase = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // The id is saved before pay so whichever pay_listener callback arrives can answer
            // this request.
            purchase_task_id = id;

            String productid = (String) MapInput.GetData(data,
                    MapConst.InputKey.Product_ID);
            String productname = (String) MapInput.GetData(data,
                    MapConst.InputKey.Product_Name);
            String currency = (String) MapInput.GetData(data,
                    MapConst.InputKey.Currency);

            // Price and count must be present as Integer values, or unboxing throws before pay is
            // called.
            int price = (int) MapInput.GetData(data,
                    MapConst.InputKey.Product_Price);
            int count = (int) MapInput.GetData(data,
                    MapConst.InputKey.Purchase_Count);

            String paydes = (String) MapInput.GetData(data,
                    MapConst.InputKey.Purchase_Info);

            String notify_uri = (String) MapInput.GetData(data,
                    MapConst.InputKey.Purchase_URL);

            Debug.Log("Purchase In SDK=" + price + "  " + productname + "   " + paydes + " callbackURL=" + notify_uri);

            // Results arrive through pay_listener.
            NEOnlineHelper.pay(GlobalManager.GetActivity(), price, productname, productid,
                    currency, count, paydes, notify_uri, pay_listener);

        }
    };

    private SDKEventDelegate dele_exit = new SDKEventDelegate() {
        public void OnEvent(final int id, Map data) {

            // onNoExiterProvide answers Fail; onSDKExit answers Success when args is true and
            // Cancel otherwise, all with this request's id.
            NEOnlineHelper.exit(GlobalManager.GetActivity(), new NEOnlineExitListener() {

                @Override
                public void onNoExiterProvide() {
                    SDKHandler.instance.SendSDKEvent(id, SDKResponse.Exit, NuSDK.this,
                            SDKResult.Fail, "", null);

                }

                @Override
                public void onSDKExit(boolean args) {

                    if (args)
                        SDKHandler.instance.SendSDKEvent(id, SDKResponse.Exit, NuSDK.this,
                                SDKResult.Success, "", null);
                    else
                        SDKHandler.instance.SendSDKEvent(id, SDKResponse.Exit, NuSDK.this,
                                SDKResult.Cancel, "", null);

                }
            });

        }
    };

    private SDKEventDelegate dele_logout = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // The reply comes from onLogout, which reports it unless a switch has left logout_call
            // false.
            curr_task = id;

            NEOnlineHelper.logout(GlobalManager.GetActivity(), "Logout");

        }
    };

    private SDKEventDelegate dele_event = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // Event_ID must be an Integer. Only Const.Event_User_Center (3) triggers an action,
            // and no event gets a reply.
            int event_id = (int) MapInput.GetData(data,
                    MapConst.InputKey.Event_ID);

            if (event_id == Const.Event_User_Center) {

                NEOnlineHelper.setData(GlobalManager.GetActivity(), "userCenter", "");

            }

        }
    };

    private SDKEventDelegate dele_usercenter = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // Opens the user center through setData and sends no reply.
            NEOnlineHelper.setData(GlobalManager.GetActivity(), "userCenter", "");

        }
    };

    private SDKEventDelegate dele_features = new SDKEventDelegate() {
        public void OnEvent(int id, Map data) {

            // Replies at once with the same user_center flag that a successful init reports.
            Map result = new HashMap();
            MapOutput.AddData(result, "user_center", IsUserCenterExsit());

            SDKHandler.instance.SendSDKEvent(id, SDKResponse.Features, NuSDK.this,
                    SDKResult.Success, "", result);

        }
    };

    public String GetSDKVersion() {
        return NEOnlineHelper.getSdkVersion();
    }

    public boolean IsUserCenterExsit() {

        // The comparison ignores case, so "yes" also counts; any other text gives false, and a
        // null result would throw.
        String result = NEOnlineHelper.getData(GlobalManager.GetActivity(), "isUserCenterExist", "");
        Debug.Log("isUserCenterExist=" + result);

        if (result.equalsIgnoreCase("YES"))
            return true;

        return false;
    }

}
