/*
 * Holds one login option parsed from the server config (icon, name, parameter object and type
 * number), filled field by field; the name and type have getters.
 */
package com.netease.npsdk.sh.login.bean;

import org.json.JSONObject;

/**
 * A login type sent by the server in the login config (type number, name, icon and its
 * parameters); the list is LoginInfo.mListLoginTypes. Shaped like PayType.
 */
public class LoginType {

    private String mIcon;
    private String mName;
    private JSONObject mParam;
    private int mType;

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void setParam(JSONObject paramJson) {
        mParam = paramJson;
    }
}
