/*
 * Two login modes the SDK can be set to.
 */
package com.netease.npsdk.base;

public enum NPLoginMode {
    CUSTOM_LOGIN,WELSALIX_LOGIN
}
