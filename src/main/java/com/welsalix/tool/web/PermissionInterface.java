package com.welsalix.tool.web;

/**
 * A permission requester reads its request code and permission list from this contract and reports
 * the outcome back through it.
 */
public interface PermissionInterface {

    /**
     * 权限申请成功
     */
    void requestPermissionsSuccess();
    /**
     * 权限申请失败
     */
    void requestPermissionsFail();

    /**
     * 设置权限请求requestCode
     */
    int getPermissionsRequestCode();

    /**
     * 设置请求的权限
     */
    String[] getPermissions();

}
