// Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): not Unity, only the
// members that this code calls. UnitySendMessage prints each message and keeps it for the host to read.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends View {
    public static Activity currentActivity;

    /** Every message sent to Unity, in order, as {gameObject, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }

    /**
     * Only currentActivity is cleared here, while Unity's quit() shuts the player down.
     */
    public void quit() {
        currentActivity = null;
    }
}
