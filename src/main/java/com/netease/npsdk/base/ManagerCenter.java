/*
 * Keeps plug-ins by id in a SparseArray and keeps a list of pay managers. The constructor puts one
 * GooglePayManager in that list, and nothing here fills the id map, so getComponent returns null
 * for every id.
 */
package com.netease.npsdk.base;

import android.app.Activity;
import android.util.SparseArray;

import com.netease.npsdk.pay.google.GooglePayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of plug-in components by id, and of the pay managers among them. This build's one pay
 * manager is Google Play; no component is registered by id.
 */
public class ManagerCenter {

    private final SparseArray<BaseManager> components = new SparseArray<BaseManager>();
    private final List<BaseManager> payManagers = new ArrayList<BaseManager>();

    public ManagerCenter() {
        payManagers.add(new GooglePayManager());
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy() {
    }

    public BaseManager getComponent(int id) {
        return components.get(id);
    }

    public List<BaseManager> getPayManagers() {
        // Returns a new copy on every call, so callers can change it without touching the
        // registry's list.
        return new ArrayList<BaseManager>(payManagers);
    }
}
