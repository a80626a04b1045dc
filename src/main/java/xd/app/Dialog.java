/*
 * Shows a native alert dialog from Unity with up to three buttons labelled left, center and right,
 * placed in the negative, neutral and positive slots. Taps are reported to the OnClick method of
 * the Unity object PlatformDialog. Unlike AndroidDialog, it sets no title, and the center button
 * sends the string "NEWTRAL", which the Unity side must match as spelled.
 */
package xd.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class Dialog {

    public static void ShowAlertDialog(final String message, final String left, final String center, final String right) {
        final Activity activity = UnityPlayer.currentActivity;
        // The dialog must be built and shown on the UI thread, and Unity's calls may come from
        // another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // A null or empty label leaves its button out. With only right set, the dialog has
                // one positive button.
                if (left != null && !left.isEmpty()) {
                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEGATIVE");
                        }
                    };
                    builder.setNegativeButton(left, negativeListener);
                }

                if (center != null && !center.isEmpty()) {
                    DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEWTRAL");
                        }
                    };
                    builder.setNeutralButton(center, neutralListener);
                }

                if (right != null && !right.isEmpty()) {
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "POSITIVE");
                        }
                    };
                    builder.setPositiveButton(right, positiveListener);
                }

                // Only the message is optional content here; no title is ever set.
                if (message != null && !message.isEmpty()) {
                    builder.setMessage(message);
                }
                // Back press and outside taps do not close it, so the dialog ends only through a
                // button.
                builder.setCancelable(false);
                builder.show();

            }
        });
    }
}
