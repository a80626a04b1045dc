/*
 * Reports the SDK exit outcome to a Unity object through UnitySendMessage, using the object and
 * method names fixed at construction. onSDKExit sends result 0 with the flag as text; for example,
 * true gives {"result":"0","data":"true"}. onNoExiterProvide sends result 1 with empty data.
 */
package com.netease.nusdk.bridge;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.unity3d.player.UnityPlayer;

final class UnityExitListener implements NEOnlineExitListener {
		private final String gameObjectName;
		private final String methodName;

		UnityExitListener(UnityPayBridge bridge, String gameObjectName, String methodName)
		{
			this.gameObjectName = gameObjectName;
			this.methodName = methodName;
		}

		@Override
		public final void onSDKExit(boolean paramBoolean) {

			String resultString = UnityPayBridge.buildResultJson("0", paramBoolean ? "true" : "false");

			UnityPlayer.UnitySendMessage(gameObjectName, methodName, resultString);
		}

		@Override
		public final void onNoExiterProvide() {

			String resultString = UnityPayBridge.buildResultJson("1", "");

			UnityPlayer.UnitySendMessage(gameObjectName, methodName, resultString);
		}
	}
