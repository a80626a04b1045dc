/*
 * Each accessor returns one part of the channel implementation: activity hooks, payment,
 * extensions, accounts and exit.
 */
package com.netease.nusdk.base;

/**
 * The channel implementation, loaded by SdkController through the class NEAdapterLocator names.
 */
public interface IAdapterFactory {
    IActivityStub activityStub();

    ICharger charger();

    IExtend extend();

    IUserManager userManager();

    IExiter exiter();
}
