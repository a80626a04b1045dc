/*
 * Shows a native alert dialog described by Unity and reports which button was pressed.
 * ProcessRequest reads the three button labels, the message and the cancel flag from the input. It
 * adds only the buttons whose labels are non-empty. Each button's listener sends a result naming
 * that button under the request's tid. Dismissing a cancelable dialog by back press or an outside
 * touch sends no reply, because no cancel listener is set.
 */
package xd.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventManager;
import xd.sdk.MapInput;

public class Dialog extends UnityHandle {
    @Override
    public String GetReceiver() {
        return "Dialog";
    }

    @Override
    public void Regist(EventManager<XDEvent> manager) {
    }

    @Override
    public void ProcessRequest(final int tid, Map input) {
        final Activity activity = UnityPlayer.currentActivity;

        String positive = (String) MapInput.GetData(input, "positive");
        String neutral = (String) MapInput.GetData(input, "neutral");
        String negative = (String) MapInput.GetData(input, "negative");
        boolean cancelable = (boolean) MapInput.GetData(input, "cancelable");
        String message = (String) MapInput.GetData(input, "message");
        AlertDialog.Builder alterDialog = new AlertDialog.Builder(activity);
        // A null or empty label leaves that button out. If all three are left out and cancelable
        // is false, the user has no way to close the dialog.
        if (!TextUtils.isEmpty(positive)) {
            alterDialog.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map output = new HashMap();
                    output.put("result", "positive");
                    // The tid is captured as final, so the click reply goes to the request that
                    // created this dialog.
                    SendToUnity(tid, output);
                }
            });
        }
        if (!TextUtils.isEmpty(neutral)) {
            alterDialog.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map output = new HashMap();
                    output.put("result", "neutral");
                    SendToUnity(tid, output);
                }
            });
        }
        if (!TextUtils.isEmpty(negative)) {
            alterDialog.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map output = new HashMap();
                    output.put("result", "negative");
                    SendToUnity(tid, output);
                }
            });
        }
        if (message != null && !message.isEmpty())
            alterDialog.setMessage(message);
        // When this is false, back press and outside touch do not close the dialog, and the
        // buttons are the only way to dismiss it.
        alterDialog.setCancelable(cancelable);
        alterDialog.show();
    }
}
