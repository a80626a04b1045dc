/*
 * Shows a native alert dialog from Unity and reports the tapped button back to Unity. The dialog
 * is built on the UI thread of the current Unity activity. Each button, like the message and
 * title, appears only when its text is non-null and non-empty. A tap sends "NEGATIVE", "NEUTRAL"
 * or "POSITIVE" to the OnClick method of the Unity object named PlatformDialog.
 */
package pfx.appx.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

public class AndroidDialog {

    public static void ShowAlertDialog(final String message, final String title, final String negative, final String neutral, final String positive) {
        final Activity activity = UnityPlayer.currentActivity;
        // Building and showing a dialog must happen on the UI thread, while calls from Unity may
        // arrive on another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                // A null or empty label leaves that button out, so passing only positive text
                // gives a one-button dialog.
                if (negative != null && !negative.isEmpty()) {
                    DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sent after the framework has already dismissed the dialog for the
                            // button press.
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEGATIVE");
                        }
                    };
                    builder.setNegativeButton(negative, negativeListener);
                }

                if (neutral != null && !neutral.isEmpty()) {
                    DialogInterface.OnClickListener neutralListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEUTRAL");
                        }
                    };
                    builder.setNeutralButton(neutral, neutralListener);
                }

                if (positive != null && !positive.isEmpty()) {
                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "POSITIVE");
                        }
                    };
                    builder.setPositiveButton(positive, positiveListener);
                }

                // A null or empty message or title is simply not set, so the dialog shows without
                // that part.
                if (message != null && !message.isEmpty()) {
                    builder.setMessage(message);
                }
                if (title != null && !title.isEmpty()) {
                    builder.setTitle(title);
                }
                // Back press and outside taps do not dismiss it, so a button press is the way out,
                // and each press reaches Unity.
                builder.setCancelable(false);
                builder.show();

            }
        });
    }
}
