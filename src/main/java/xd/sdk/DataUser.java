/*
 * Holds the player's server, zone, role, party and VIP details and updates them in place from a
 * request map; NuAnalytics keeps one instance and refreshes it before each analytics event.
 */
package xd.sdk;

import java.util.Map;

class DataUser {

    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
    public String balance;
    public String party_id;
    public String party_name;
    public String zone_id;
    public String zone_name;

    public String vip_level;

    public DataUser() {
    }

    /**
     * Overwrites only the fields whose key is present, so a partial map keeps earlier values,
     * while a key present with a null value clears its field. Every value is cast to String, so a
     * numeric level or balance throws ClassCastException, and a null map throws
     * NullPointerException.
     */
    public void Parse(Map data){
        if(data.containsKey("server_id"))
            server_id = (String) MapInput.GetData(data, "server_id") ;
        if(data.containsKey("server_name"))
            server_name = (String) MapInput.GetData(data, "server_name");
        // The role fields are read from the user_id and user_name keys, not from role_id or
        // role_name.
        if(data.containsKey("user_id"))
            role_id = (String) MapInput.GetData(data, "user_id");
        if(data.containsKey("user_name"))
            role_name = (String) MapInput.GetData(data, "user_name");
        if(data.containsKey("balance"))
            balance = (String) MapInput.GetData(data, "balance");
        if(data.containsKey("level"))
            role_level = (String) MapInput.GetData(data, "level");
        if(data.containsKey("zone_id"))
            zone_id = (String) MapInput.GetData(data, "zone_id");
        if(data.containsKey("zone_name"))
            zone_name = (String) MapInput.GetData(data, "zone_name");
        if(data.containsKey("party_id"))
            party_id = (String) MapInput.GetData(data, "party_id");
        if(data.containsKey("party_name"))
            party_name = (String) MapInput.GetData(data, "party_name");
        if(data.containsKey("vip_level"))
            vip_level = (String) MapInput.GetData(data, "vip_level");

    }

}
