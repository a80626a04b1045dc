/*
 * Immutable value object for one game role: set once through the constructor and read through
 * getters, with no setters.
 */
package com.netease.npsdk.usercenter;

/**
 * @brief 游戏角色信息，由游戏填写后通过 submitRoleInfo 上报
 */
public class NPRoleInfo {
    /**
     * Held as an int, so only values 0–255 fit the one-byte form noted on getRoleType.
     */
    private int roleType;
    /**
     * The empty-string defaults are overwritten by the constructor, so a null argument is stored
     * as null.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";

    public NPRoleInfo(int roleType, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        this.roleType = roleType;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * Sent as one unsigned byte.
     */
    public int getRoleType() {
        return roleType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
