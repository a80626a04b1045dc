/*
 * Defines the common base for pay channel strategies. Each strategy holds its launching Activity
 * weakly, along with a result listener and an int pay type. createStrategy builds one by
 * reflection from a subclass that declares an (Activity, int, NPPayListener) constructor.
 * Subclasses implement onCreate and pay.
 */
package com.netease.npsdk.pay;

import android.app.Activity;

import com.netease.npsdk.utils.LogHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * 充值统一接口
 *
 */
public abstract class BasePayStrategy {

    private static final String TAG = "BasePayStrategy";

    /**
     * Held weakly so that a strategy kept alive elsewhere does not pin a finished Activity, so
     * getActivity may return null once the Activity is collected.
     */
    private WeakReference<Activity> mActivityRef;
    protected NPPayListener mListener;
    protected int mPayType;
    protected BasePayStrategy(Activity activity,int payType, NPPayListener listener) {
        mActivityRef = new WeakReference<Activity>(activity);
        mListener = listener;
        mPayType = payType;
    }

    /**
     * Returns null when the class is null, when it has no three-argument constructor, or when that
     * constructor throws; in those cases the failure is only logged.
     */
    public static BasePayStrategy createStrategy(Activity activity,int payType, Class<? extends BasePayStrategy> strategyClass, NPPayListener listener) {
        if (strategyClass == null) {
            return null;
        }
        BasePayStrategy payStrategy = null;
        try {
            Constructor manageCstr = strategyClass.getDeclaredConstructor(Activity.class,int.class,NPPayListener.class);
            manageCstr.setAccessible(true);
            payStrategy = (BasePayStrategy) manageCstr.newInstance(activity,payType, listener);
        } catch (Exception e) {
            LogHelper.w(e.toString());
        }
        return payStrategy;
    }

    public abstract void onCreate();

    protected abstract void pay(Map<String, String> params);

    public Activity getActivity() {
        if (mActivityRef == null) {
            return null;
        }
        return mActivityRef.get();
    }

    public void setListener(NPPayListener listener) {
        this.mListener = listener;
    }

    public int getType() {
        return mPayType;
    }

    public Object invoke(String method, Object... args) {
        return null;
    }
}
