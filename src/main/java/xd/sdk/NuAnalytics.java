/*
 * Routes analytics requests from the Unity handler base to NEOnlineHelper. ProcessRequest reads an
 * event name and parameter map, refreshes one shared DataUser from the parameters, and runs the
 * delegate registered under that name. The create-role and level-up delegates send the user as one
 * JSON string; the set-role delegate passes its fields one by one.
 */
package xd.sdk;

import com.netease.nusdk.helper.NEOnlineHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import xd.app.GlobalManager;
import xd.app.XDEvent;
import xd.event.EventManager;
import xd.tool.Debug;
import xd.unity.UnityHandle;

public class NuAnalytics extends UnityHandle {

    private HashMap<String, SDKEventDelegate> dic = new HashMap<>();

    /**
     * Field initializers, including the delegate fields declared further down, all run before this
     * body, so the delegates registered here are non-null.
     */
    public NuAnalytics(){
        RegistEvent("CreateRole", dele_create_role);
        RegistEvent("SetRole", dele_set_role);
        RegistEvent("LevelUp", dele_level_up);

        // user is set here, after the field initializers; the delegates read it only when they are
        // invoked, by which time it exists.
        user=new DataUser();
    }

    private DataUser user;

    private SDKEventDelegate dele_create_role = new SDKEventDelegate() {
        @Override
        public void OnEvent(int task_id, Map data) {

            NEOnlineHelper.setData(GlobalManager.GetActivity(), "createRole",
                    GetUserJson());
        }
    };

    /**
     * Builds the role payload from the current user fields. balance is always sent as "0" whatever
     * was parsed, and vip becomes the text "null" when no vip_level has been parsed, since
     * String.valueOf turns null into that text.
     */
    private String GetUserJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("roleId", user.role_id);
            json.put("roleName", user.role_name);
            json.put("roleLevel", user.role_level);
            json.put("zoneId", user.zone_id);
            json.put("zoneName", user.zone_name);
            json.put("balance", "0");
            json.put("vip", String.valueOf(user.vip_level));
            json.put("partyName", user.party_name);// 公会名称
        } catch (Exception e) {
        }
        return json.toString();
    }

    private SDKEventDelegate dele_level_up = new SDKEventDelegate() {
        @Override
        public void OnEvent(int task_id, Map data) {

            NEOnlineHelper.setData(GlobalManager.GetActivity(), "levelUp",
                    GetUserJson());

        }
    };

    private SDKEventDelegate dele_set_role = new SDKEventDelegate() {
        @Override
        public void OnEvent(int task_id, Map data) {

            // role_level is already a String, so String.valueOf changes it only when it is null,
            // turning it into "null".
            NEOnlineHelper.setRoleData(GlobalManager.GetActivity(), user.role_id, user.role_name,
                    String.valueOf(user.role_level), user.zone_id, user.zone_name);

        }
    };

    protected void RegistEvent(String key, xd.sdk.SDKEventDelegate event) {
        dic.put(key, event);
    }

    @Override
    public void ProcessRequest(int task_id, Map map) {

        // Requests carry the event name under "event" and its fields under "param".
        String event_name = (String) MapInput.GetData(map, "event");

        Map data = (Map) MapInput.GetData(map, "param");

        // Unknown event names are ignored with no reply, and the user is updated only for
        // registered names.
        if (dic.containsKey(event_name)) {
            SDKEventDelegate action = dic.get(event_name);

            // Parsing runs first so the delegate sees this request's fields; a missing param map
            // makes Parse throw NullPointerException.
            user.Parse(data);

            Debug.Log("NuAnalytics request="+event_name+" value="+action);

            if (action != null)
                action.OnEvent(task_id, data);
        }


    }

    @Override
    public String GetReceiver() {
        return "NuAnalytics";
    }

    @Override
    public void Regist(EventManager<XDEvent> event) {

    }


}
