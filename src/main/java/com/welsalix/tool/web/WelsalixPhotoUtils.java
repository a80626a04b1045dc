/*
 * Shows a two-item dialog and routes the choice to the camera or to the gallery.
 */
package com.welsalix.tool.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The web view's file chooser: take a photo into outputUri or pick an image. The result comes back
 * through the activity's onActivityResult with requestCode; a cancelled dialog or a missing camera
 * or gallery app answers the client with RESULT_CANCELED, so the page's chooser is never left
 * waiting.
 */
public class WelsalixPhotoUtils {

    public void popupDialog(final Activity activity, final Uri outputUri, final int requestCode,
                            final BolrendWebView.CustomWebChromeClient client) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Take a photo", "Choose from album"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Item 0 is "Take a photo"; any other index picks from the gallery.
                        if (which == 0) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes the full image to outputUri, and
                            // the returned data Intent may be null; the grant flags let the camera
                            // app write to that content URI.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        } else {
                            // Picking returns the chosen image's URI in the result data.
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        }
                        try {
                            // ActivityNotFoundException means no app handles the intent; the
                            // client then receives RESULT_CANCELED with null data.
                            activity.startActivityForResult(intent, requestCode);
                        } catch (ActivityNotFoundException e) {
                            client.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Fires on the back key or a touch outside the dialog; choosing an item
                    // dismisses the dialog without cancelling it, so the two paths never both
                    // answer.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        client.onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    }
                })
                .show();
    }
}
