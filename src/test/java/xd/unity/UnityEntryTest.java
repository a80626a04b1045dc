/*
 * Checks how UnityEntry routes a request to a handle that Boot registered from the manifest and
 * replies to Unity. It covers requests held back until their key is registered, the immediate
 * error reply for an unknown key, and how MapInput.Parse types JSON values. Each test boots the
 * app and a XDActivity and clears UnityPlayer.messages. reply parses the n-th message exactly as
 * AppTestBase.reply does.
 */
package xd.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import xd.app.XDActivity;

/** J2: a Unity request through UnityEntry to a handle that Boot registered from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class UnityEntryTest {

    @Before
    public void boot() {
        AppTestBase.startApp();
        Robolectric.buildActivity(XDActivity.class).setup();
        UnityPlayer.messages.clear();
    }

    static Map reply(int index) {
        String[] message = UnityPlayer.messages.get(index);
        assertEquals("XDUnityHandle", message[0]);
        assertEquals("OnResponse", message[1]);
        return new Gson().fromJson(message[2], Map.class);
    }

    @Test
    public void requestIsAnsweredOnceTheKeyIsRegistered() {
        // The key is not registered yet and the flag is false, so even three seconds of looper
        // time produce no reply.
        UnityEntry.Request("AppManifest", 7, "{\"keys\":\"xd_unity_handles,absent\"}", false);
        // Unlike idle, idleFor also runs tasks that are due within the given span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("queued until registered", UnityPlayer.messages.isEmpty());

        UnityEntry.SetRegisted("AppManifest", true);
        // Registering the key releases the queued request within one second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, UnityPlayer.messages.size());
        Map reply = reply(0);
        assertEquals("AppManifest", reply.get("receiver"));
        assertEquals(7.0, reply.get("task_id"));
        Map result = (Map) reply.get("result");
        // Each listed key maps to its manifest value, and a key missing from the manifest maps to
        // an empty string.
        assertTrue(((String) result.get("xd_unity_handles")).contains("xd.unity.AppManifest"));
        assertEquals("", result.get("absent"));

        // With the key registered and true passed, a plain idle is enough for the reply.
        UnityEntry.Request("AppManifest", 8, "{\"keys\":\"absent\"}", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8.0, reply(1).get("task_id"));

        // After unregistering, a new request is queued again until the key is registered again.
        UnityEntry.SetRegisted("AppManifest", false);
        UnityEntry.Request("AppManifest", 9, "{\"keys\":\"absent\"}", false);
        UnityEntry.SetRegisted("AppManifest", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("queued again after Unity registers again", 9.0, reply(2).get("task_id"));
    }

    @Test
    public void unknownKeyGetsAnErrorReplyAtOnce() {
        // No handle has this key; the error reply is already present without any looper drain.
        UnityEntry.Request("NoSuchHandle", 3, "{}", false);
        Map reply = reply(0);
        assertEquals("NoSuchHandle", reply.get("receiver"));
        assertEquals(3.0, reply.get("task_id"));
        assertEquals("NotArriviable", reply.get("error"));
    }

    @Test
    public void numbersArriveAsIntegersAndArraysAsLists() {
        // Whole numbers become Integer, or Long once past int range; fractions stay Double and
        // arrays become ArrayList, unlike Gson's untyped parse in reply.
        Map input = xd.sdk.MapInput.Parse("{\"sdk\":0,\"big\":5000000000,\"price\":1.5,\"list\":[\"a\",2],\"flag\":true}");
        assertEquals(0, input.get("sdk"));
        assertEquals(5000000000L, input.get("big"));
        assertEquals(1.5, input.get("price"));
        assertEquals(java.util.Arrays.asList("a", 2), input.get("list"));
        assertTrue(input.get("list") instanceof java.util.ArrayList);
        assertEquals(true, input.get("flag"));
    }
}
