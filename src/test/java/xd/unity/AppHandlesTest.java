package xd.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Map;

import xd.app.XDActivity;

/** J12 manifest query, J13 album, J14 dialogs, J18 signature, J19 deep links: Unity requests through the handles Boot registers. */
@RunWith(RobolectricTestRunner.class)
public class AppHandlesTest extends AppTestBase {

    @Test
    public void manifestMetaIsReadByTheStaticHelperToo() {
        assertEquals("xd.sdk.NuSDKListener,xd.sdk.plugin.FirebaseMsg", xd.app.AppManifest.GetAppMeta("xd_app_listeners"));
        assertNull("an absent key gives null", xd.app.AppManifest.GetAppMeta("absent"));
        request("AppManifest", 1, "{\"keys\":\"\"}");
        assertTrue("empty keys: no reply", UnityPlayer.messages.isEmpty());
    }

    @Test
    public void dialogRepliesWithTheButtonPressed() {
        request("Dialog", 4, "{\"message\":\"Quit?\",\"positive\":\"Yes\",\"negative\":\"No\",\"neutral\":\"\",\"cancelable\":false}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("negative", lastResult("Dialog", 4).get("result"));
    }

    @Test
    public void dialogWithoutCancelableIsRefused() {
        try {
            UnityEntry.Request("Dialog", 5, "{\"message\":\"m\",\"positive\":\"OK\"}", false);
            fail("cancelable is required");
        } catch (NullPointerException expected) {
        }
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void staticDialogsReportToPlatformDialog() {
        xd.app.Dialog.ShowAlertDialog("m", "L", "C", "R");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        pfx.appx.dialog.AndroidDialog.ShowAlertDialog("m", "t", "N", "U", "P");
        AlertDialog second = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("t", shadowOf(second).getTitle().toString());
        second.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, UnityPlayer.messages.size());
        assertEquals("PlatformDialog", UnityPlayer.messages.get(0)[0]);
        assertEquals("OnClick", UnityPlayer.messages.get(0)[1]);
        assertEquals("NEWTRAL", UnityPlayer.messages.get(0)[2]);
        assertEquals("NEUTRAL", UnityPlayer.messages.get(1)[2]);
        assertEquals("POSITIVE", UnityPlayer.messages.get(2)[2]);
    }

    @Test
    public void signatureIsTheUppercaseMd5OfTheFirstCertificate() throws Exception {
        byte[] cert = {1, 2, 3, (byte) 0xff};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature(cert)};
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(cert)) hex.append(String.format("%02X", b));

        request("Signature", 9, "{}");
        assertEquals(hex.toString(), lastResult("Signature", 9).get("result"));
    }

    @Test
    public void deepLinksComeInOnLaunchAndNewIntentAndGoOut() {
        UnityEntry.SetRegisted("URLScheme", true);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xdapp://game.example:8080/shop/item?id=42&ref=mail"));
        XDActivity launched = Robolectric.buildActivity(XDActivity.class, link).setup().get();
        Map event = lastResult("URLScheme", -1);
        assertEquals("xdapp", event.get("scheme"));
        assertEquals("game.example", event.get("host"));
        assertEquals(8080.0, event.get("port"));
        assertEquals("/shop/item", event.get("path"));
        assertEquals("42", ((Map) event.get("query")).get("id"));
        assertEquals("mail", ((Map) event.get("query")).get("ref"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("xdapp://again")));
        assertEquals("again", lastResult("URLScheme", -1).get("host"));
        int before = UnityPlayer.messages.size();
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals("only VIEW intents are reported", before, UnityPlayer.messages.size());

        request("URLScheme", 3, "{\"uri\":\"https://example.com/help\"}");
        Intent out = shadowOf(launched).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/help", out.getDataString());
        request("URLScheme", 4, "{\"uri\":\"\"}");
        assertNull("an empty uri opens nothing", shadowOf(launched).getNextStartedActivity());
    }

    /** Answers the gallery query: no rows for /none, an image row for anything else, without its path for /nopath. */
    public static class Gallery extends ContentProvider {
        static String imagePath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{uri.getPath().equals("/nopath") ? "_id" : MediaStore.Images.Media.DATA});
            if (!uri.getPath().equals("/none")) cursor.addRow(new Object[]{imagePath});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void pick(int taskId, int resultCode, Intent data) {
        request("Album", taskId, "{}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(666, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
    }

    @Test
    public void albumSavesThePickedImageAndReportsFailures() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("xd.test.gallery");
        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        Gallery.imagePath = image.getPath();

        pick(1, Activity.RESULT_CANCELED, null);
        assertEquals("result_code_error", lastResult("Album", 1).get("error"));
        pick(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://xd.test.gallery/none")));
        assertEquals("cursor_error", lastResult("Album", 2).get("error"));
        pick(4, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://xd.test.gallery/nopath")));
        assertEquals("a provider without a file path column", "exception", lastResult("Album", 4).get("error"));

        File root = new File("/mnt/sdcard");
        boolean existed = root.exists();
        try {
            pick(3, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://xd.test.gallery/one")));
            Map result = lastResult("Album", 3);
            String path = "/mnt/sdcard/Android/data/" + activity.getPackageName() + "/files/album_img";
            if (root.getParentFile().canWrite() || existed) {
                assertEquals("success", result.get("result"));
                assertEquals(path, result.get("path"));
                assertTrue(new File(path).length() > 0);
            } else {
                assertEquals("exception", result.get("error"));
            }
        } finally {
            if (!existed) deleteTree(root);
            image.delete();
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}
