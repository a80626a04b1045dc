/*
 * Exercises device helpers through their static methods or small wrapper objects. The APK tests
 * serve a file from a local HTTP server on a free port and point ApkInterface's static file_dir at
 * a temp folder through reflection. They then poll the main looper until an install intent is
 * started or the progress dialog closes, and finally restore file_dir and stop the server. The
 * other tests set shadowed or JVM-wide state (battery broadcast, default locale, SIM operator and
 * state) and check what the helpers read from it.
 */
package xd.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Locale;

import xd.app.R;
import xd.unity.AppTestBase;

/** J23 device utilities: APK download and install intent, battery, currency, resource ids, SIM operator. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilitiesTest extends AppTestBase {

    @Test
    public void apkIsDownloadedIntoTheUpdateFolderAndHandedToTheInstaller() throws Exception {
        // Bytes count 0..255 and repeat, so a truncated or reordered download fails the final byte
        // comparison.
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // The exact length is sent, so the client receives a fixed-length body of 3000 bytes.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        File dir = Files.createTempDirectory("update").toFile();
        // The original value is saved so finally can restore it, because the static field outlives
        // this test.
        String sdcardUpdate = ReflectionHelpers.getStaticField(ApkInterface.class, "file_dir");
        ReflectionHelpers.setStaticField(ApkInterface.class, "file_dir", dir.getPath()); // instead of /sdcard/update
        try {
            ApkInterface.UpdateAPK("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "new.apk", activity);
            Thread.sleep(300); // the UI thread is busy while the download ends and the progress thread clears the dialog
            Intent install = null;
            // Polls up to 500 times, 10 ms apart, idling the main looper each time so work posted
            // from the download thread runs. The loop ends at the first started activity.
            for (int i = 0; i < 500 && install == null; i++) {
                idle();
                install = shadowOf(activity).getNextStartedActivity();
                if (install == null) Thread.sleep(10);
            }
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(new File(dir, "new.apk").getPath(), install.getData().getPath());
            // The install intent must carry FLAG_ACTIVITY_NEW_TASK.
            assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The saved file must equal the served bytes exactly.
            assertArrayEquals(apk, Files.readAllBytes(new File(dir, "new.apk").toPath()));
        } finally {
            ReflectionHelpers.setStaticField(ApkInterface.class, "file_dir", sdcardUpdate);
            server.stop(0);
            // The file is deleted before its folder, because File.delete fails on a folder that is
            // not empty.
            new File(dir, "new.apk").delete();
            dir.delete();
        }
    }

    @Test
    public void aFailedApkDownloadIsNotHandedToTheInstaller() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            // A 404 with length -1 sends headers only, with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        File dir = Files.createTempDirectory("update").toFile();
        String sdcardUpdate = ReflectionHelpers.getStaticField(ApkInterface.class, "file_dir");
        ReflectionHelpers.setStaticField(ApkInterface.class, "file_dir", dir.getPath());
        try {
            ApkInterface.UpdateAPK("http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk", "new.apk", activity);
            idle();
            Dialog progress = ShadowDialog.getLatestDialog();
            // Waits up to 500 rounds of 10 ms for the progress dialog to close before checking
            // that nothing was started.
            for (int i = 0; i < 500 && progress.isShowing(); i++) {
                Thread.sleep(10);
                idle();
            }
            Thread.sleep(300); // the download thread ends after the progress dialog closes
            idle();
            // A failed download must start no install activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(ApkInterface.class, "file_dir", sdcardUpdate);
            server.stop(0);
            new File(dir, "new.apk").delete();
            dir.delete();
        }
    }

    @Test
    public void batteryLevelFollowsTheBatteryBroadcast() {
        BatterySniper sniper = new BatterySniper(activity);
        // Before any battery broadcast the level reads 0.
        assertEquals(0, sniper.GetBatteryLevel());
        // The level is scaled to a percentage: 42 of a scale of 50 gives 42 * 100 / 50 = 84.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42).putExtra("scale", 50));
        idle();
        assertEquals(84, sniper.GetBatteryLevel());
    }

    @Test
    public void currencyFollowsTheDefaultLocale() {
        // The default locale is JVM-wide, so it is saved here and restored in finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            assertEquals("USD", CurrencySniper.GetCurrencyCode());
            assertEquals("$", CurrencySniper.GetCurrencySymbol());
            // For Japan only the code is checked, not the symbol.
            Locale.setDefault(Locale.JAPAN);
            assertEquals("JPY", CurrencySniper.GetCurrencyCode());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void resourceIdsAreLookedUpInTheAppsRClass() {
        ResourcesR resources = new ResourcesR(activity);
        assertEquals(R.mipmap.notification_icon, resources.GetResourseID("notification_icon", "mipmap"));
        assertEquals(R.string.app_name, resources.GetResourseID("app_name", "string"));
        // An unknown name gives 0 and not an exception.
        assertEquals(0, resources.GetResourseID("absent", "string"));
    }

    @Test
    public void simOperatorIsReadOnlyWithAReadySim() {
        // getOperatorByMnc maps an operator string to one of the Sim_ constants. Codes outside its
        // mapping, non-digits and an empty string all give Sim_Unknow.
        assertEquals(TelephonyService.Sim_Mobile, TelephonyService.getOperatorByMnc("46007"));
        assertEquals(TelephonyService.Sim_Unicom, TelephonyService.getOperatorByMnc("46006"));
        assertEquals(TelephonyService.Sim_Telecom, TelephonyService.getOperatorByMnc("46011"));
        assertEquals(TelephonyService.Sim_Mobile, TelephonyService.getOperatorByMnc("46020"));
        assertEquals(TelephonyService.Sim_Unknow, TelephonyService.getOperatorByMnc("31026"));
        assertEquals(TelephonyService.Sim_Unknow, TelephonyService.getOperatorByMnc("abc"));
        assertEquals(TelephonyService.Sim_Unknow, TelephonyService.getOperatorByMnc(""));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator is read only while the SIM state is READY. Once it is ABSENT, getOperator
        // returns an empty string and the mapping gives Sim_Unknow.
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("46001", TelephonyService.getOperator(activity));
        assertEquals(TelephonyService.Sim_Unicom, TelephonyService.getOperatorByMnc(activity));
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", TelephonyService.getOperator(activity));
        assertEquals(TelephonyService.Sim_Unknow, TelephonyService.getOperatorByMnc(activity));
    }
}
