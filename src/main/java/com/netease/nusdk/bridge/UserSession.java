/*
 * Holds the current NEOnlineUser in a lazily created shared instance; user stays null until
 * something assigns it.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.helper.NEOnlineUser;

public final class UserSession {

	private static UserSession instance;
	public NEOnlineUser user = null;

	public UserSession() {
	}

	public static UserSession getInstance() {

		if (instance == null)
			instance = new UserSession();

		return instance;
	}
}
