/*
 * Sets up each test by running the app's Application-level boot, launching XDActivity through
 * Robolectric and clearing UnityPlayer.messages, so that only replies the test itself causes are
 * seen. Tests then send Unity requests with request, which drains the main looper, and read
 * replies with reply, lastReply and lastResult. These helpers assert that a message is an
 * XDUnityHandle OnResponse and parse its JSON with Gson. Apart from the two fields, everything
 * here is static, so other test classes can reuse startApp and the reply helpers without extending
 * this class.
 */
package xd.unity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.netease.npsdk.StandInTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import standin.server.StandInServer;

import xd.app.Boot;
import xd.app.XDActivity;
import xd.app.XDEvent;

/** Boots the app as the manifest wires it (Boot, then the Unity activity) and reads Unity's replies. */
public abstract class AppTestBase {
    public ActivityController<XDActivity> controller;
    public XDActivity activity;

    @Before
    public void bootApp() {
        startApp();
        // setup() takes the activity through create, start and resume. A subclass can override
        // launchIntent to give the activity extras.
        controller = Robolectric.buildActivity(XDActivity.class, launchIntent()).setup();
        activity = controller.get();
        // Drains work posted during startup before the clear below, so startup's own Unity
        // messages never shift a test's reply indices.
        idle();
        UnityPlayer.messages.clear();
    }

    /**
     * The program's start as Android and the host give it: the SDK's servers on their stand-in, and the app's Boot
     * run afresh (its state is static and outlives the Application that Robolectric makes for each test).
     */
    public static Application startApp() {
        StandInServer.start();
        StandInTestBase.bindFloatViewService();
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first so that AppEvent sees this ApplicationCreate as a first boot and runs its
        // setup again in every test of the same JVM.
        Boot.is_inted = false;
        Boot.AppEvent(app, XDEvent.ApplicationCreate, new Object[]{app});
        return app;
    }

    /** The intent the Unity activity is launched with (none by default). */
    public Intent launchIntent() {
        return null;
    }

    /** A Unity request on the UI thread, with the key registered so the reply goes out at once. */
    public static void request(String key, int taskId, String json) {
        // Registering the key before the request means it is answered without the queueing that
        // UnityEntryTest shows for unregistered keys.
        UnityEntry.SetRegisted(key, true);
        UnityEntry.Request(key, taskId, json, true);
        // The reply is only guaranteed to be in UnityPlayer.messages after this drain, so callers
        // can assert right after request returns.
        idle();
    }

    /**
     * Runs only the main-looper tasks that are due now and leaves delayed ones, which is why
     * UnityEntryTest advances time with idleFor instead.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The index-th Unity message, checked to be a handle reply, as a map (numbers are doubles). */
    public static Map reply(int index) {
        // Each message is a three-element array holding the receiver object, the method name and
        // the JSON payload, checked in that order below.
        String[] message = UnityPlayer.messages.get(index);
        assertEquals("XDUnityHandle", message[0]);
        assertEquals("OnResponse", message[1]);
        // Gson's untyped Map turns every JSON number into a Double, so callers compare numbers
        // such as task ids as 7.0, not 7.
        return new Gson().fromJson(message[2], Map.class);
    }

    public static Map lastReply() {
        // With no messages this asks for index -1 and throws, so a missing reply fails the test at
        // this point.
        return reply(UnityPlayer.messages.size() - 1);
    }

    /** The "result" of the last reply, after checking its receiver and task id. */
    public static Map lastResult(String receiver, int taskId) {
        Map reply = lastReply();
        assertEquals(receiver, reply.get("receiver"));
        // The cast to double matches the Double that Gson produced; an Integer would never equal
        // it.
        assertEquals((double) taskId, reply.get("task_id"));
        return (Map) reply.get("result");
    }
}
