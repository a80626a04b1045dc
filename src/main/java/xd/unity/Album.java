/*
 * Lets the Unity side pick an image from the device gallery and get back the path of a PNG copy of
 * it. ProcessRequest stores the request's tid and starts the system pick activity. Regist
 * subscribes to activity results. For this request code, the handler resolves the chosen image to
 * a file path, decodes it, saves it again through __SavePicture and sends a result map under the
 * stored tid. Only one tid is kept, so every reply goes to the most recent request.
 */
package xd.unity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import xd.app.XDEvent;
import xd.event.EventDelegate;
import xd.event.EventManager;

public class Album extends UnityHandle {

    @Override
    public String GetReceiver() {
        return "Album";
    }

    /**
     * Request code passed to startActivityForResult; the result handler ignores activity results
     * that carry any other code.
     */
    private final int Request_code = 666;
    /**
     * Tid of the latest ProcessRequest call; it is written there and read by the result handler to
     * address every reply.
     */
    private int cur_tid;

    @Override
    public void Regist(EventManager<XDEvent> eventManager) {
        eventManager.RegistEvent(XDEvent.ActivityResult, new EventDelegate() {
            @Override
            public void OnEvent(Object[] objects) {
                // Event arguments arrive by position: activity, request code, result code and
                // result Intent, in that order.
                final Activity activity = (Activity) objects[0];
                int requestCode = (int) objects[1];
                int resultCode = (int) objects[2];
                Intent data = (Intent) objects[3];
                if (Request_code == requestCode) {
                    if (resultCode == Activity.RESULT_OK) {
                        Uri selectedImage = data.getData();
                        ContentResolver cr = activity.getContentResolver();
                        // The picked content Uri is resolved to a file path through the DATA
                        // column; without it the pick fails with "exception".
                        Cursor c = cr.query(selectedImage, null, null, null, null);
                        // A null cursor, or one with no rows, replies "cursor_error" instead of
                        // trying to read a path.
                        if (c != null && c.moveToFirst()) {
                            try {
                                String imagePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                Bitmap imgBm = BitmapFactory.decodeFile(imagePath);
                                // The decoded bitmap is written to one fixed file name, so each
                                // successful pick overwrites the previous copy and the returned
                                // path stays the same.
                                String path = __SavePicture(imgBm);
                                Map output = new HashMap();
                                output.put("result", "success");
                                output.put("path", path);
                                SendToUnity(cur_tid, output);
                            } catch (Exception e) {
                                Map output = new HashMap();
                                output.put("result", "fail");
                                output.put("error", "exception");
                                SendToUnity(cur_tid, output);
                            }
                        } else {
                            Map output = new HashMap();
                            output.put("result", "fail");
                            output.put("error", "cursor_error");
                            SendToUnity(cur_tid, output);
                        }
                    } else {
                        // Any result code other than RESULT_OK, including a cancelled pick,
                        // replies "result_code_error".
                        Map output = new HashMap();
                        output.put("result", "fail");
                        output.put("error", "result_code_error");
                        SendToUnity(cur_tid, output);
                    }
                }
            }
        });
    }

    @SuppressLint("SdCardPath")
    private String __SavePicture(Bitmap bitmap) throws IOException {
        FileOutputStream fileOutputStream = null;
        String path = "";
        try {
            String fileDir = "/mnt/sdcard/" + "Android/data/"
                    + UnityPlayer.currentActivity.getApplicationInfo().packageName + "/" + "files";
            File file = new File(fileDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = fileDir + "/" + "album_img";
            fileOutputStream = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        try {
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void ProcessRequest(int tid, Map input) {
        // Stored before the picker launches because the result arrives later, through the
        // ActivityResult event, with no tid of its own.
        cur_tid = tid;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        UnityPlayer.currentActivity.startActivityForResult(intent, Request_code);
    }
}
