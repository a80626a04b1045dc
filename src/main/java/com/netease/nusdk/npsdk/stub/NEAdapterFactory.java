/*
 * Hands out the channel's five parts: activity stub, charger, extend, user manager and exiter.
 * Each part is built when the factory is constructed, and every getter returns that same instance,
 * so any state a part holds is shared by every caller that asks for it. A second factory would
 * build a second, separate set.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExiter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;

/**
 * The npsdk channel, named by NEAdapterLocator.adapterFactory(). Each part is made once: the
 * login listener set on the user manager at init must be the one that login and logout reach.
 */
public class NEAdapterFactory implements IAdapterFactory {
    /**
     * Initialized in declaration order at construction; none of these depends on another.
     */
    private final ActivityStubImpl activityStub = new ActivityStubImpl();
    private final ChargerImpl charger = new ChargerImpl();
    private final Extend extend = new Extend();
    private final UserManagerImpl userManager = new UserManagerImpl();
    private final ExiterImpl exiter = new ExiterImpl();

    @Override
    public IActivityStub activityStub() {
        return activityStub;
    }

    @Override
    public ICharger charger() {
        return charger;
    }

    @Override
    public IExtend extend() {
        return extend;
    }

    @Override
    public IUserManager userManager() {
        return userManager;
    }

    @Override
    public IExiter exiter() {
        return exiter;
    }
}
