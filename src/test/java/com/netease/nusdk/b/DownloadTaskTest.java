package com.netease.nusdk.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.npsdk.http.DownloadTaskDefinition;
import com.netease.npsdk.http.DownloadTaskStatus;
import com.netease.npsdk.http.HttpDownloadTask;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.http.IDownloadTaskStatusListener;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * DownloadTask2 as OrderCreator runs it: body POSTed, answer into a ByteWriter, state on the main Handler; and the
 * SDK's own HttpDownloadTask, its states on any thread.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    HttpServer server;
    final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    volatile int status = 200;
    final List<TaskState> states = new ArrayList<TaskState>();
    final List<DownloadTaskStatus> sdkStates = Collections.synchronizedList(new ArrayList<DownloadTaskStatus>());
    final CountDownLatch slowAnswer = new CountDownLatch(1);

    @Before
    public void startServer() throws IOException {
        Utils.setApplicationContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                requests.add(ex.getRequestMethod() + " " + body.toString("ISO-8859-1"));
                byte[] answer = ("answer to " + body.toString("ISO-8859-1")).getBytes("ISO-8859-1");
                ex.sendResponseHeaders(status, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                requests.add("slow");
                try {
                    slowAnswer.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    DownloadTask task(ByteWriter sink) {
        return new DownloadTask("http://127.0.0.1:" + server.getAddress().getPort() + "/order", sink,
                new TaskListener() {
                    @Override
                    public void onDownloadTaskStatusChanged(TaskState state) {
                        states.add(state);
                    }
                }, Utils.getMainHandler());
    }

    HttpDownloadTask sdkTask(String path, Object body, PacketWriter sink) throws IOException {
        DownloadTaskDefinition def = new DownloadTaskDefinition("http://127.0.0.1:" + server.getAddress().getPort() + path,
                sink, new IDownloadTaskStatusListener() {
                    @Override
                    public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object info) {
                        sdkStates.add(status);
                    }
                }, Object.class);
        def.setParameter(DownloadTaskDefinition.PARAM_DATA, body);
        return new HttpDownloadTask(def);
    }

    /** Waits up to 10 s for a request or a state that comes on another thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until the request thread has posted its final state. */
    void awaitState() throws InterruptedException {
        for (int i = 0; i < 1000 && states.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void bodyIsPostedAndTheAnswerLandsInTheSink() throws Exception {
        ByteWriter sink = new ByteWriter();
        DownloadTask t = task(sink);
        t.setRequestBody(DownloadTask.BINARY_BODY, new byte[]{'p', 'k', 't'});
        new TaskManager().addTask(t, true);
        awaitState();

        assertEquals(Collections.singletonList(TaskState.Finished), states);
        assertEquals(Collections.singletonList("POST pkt"), requests);
        assertArrayEquals("answer to pkt".getBytes("ISO-8859-1"), sink.toByteArray());
    }

    @Test
    public void serverErrorIsRetriedThenReportedAsError() throws Exception {
        status = 500;
        ByteWriter sink = new ByteWriter();
        DownloadTask t = task(sink);
        t.setRequestBody(DownloadTask.BODY, new byte[]{'x'});
        t.setValue(DownloadTask.RETRIES, 2);
        t.setValue(DownloadTask.RETRY_DELAY, 1);
        new TaskManager().addTask(t, true);
        awaitState();

        assertEquals(Collections.singletonList(TaskState.Error), states);
        assertEquals(3, requests.size());
        assertEquals(0, sink.size());
    }

    @Test
    public void aReadOnlyBufferBodyIsPostedByBothTasks() throws Exception {
        DownloadTask t = task(new ByteWriter());
        t.setValue(DownloadTask.BODY, ByteBuffer.wrap(new byte[]{'r', 'o'}).asReadOnlyBuffer());
        new TaskManager().addTask(t, true);
        awaitState();
        PacketWriter answer = new PacketWriter();
        sdkTask("/order", ByteBuffer.wrap(new byte[]{'r', 'o'}).asReadOnlyBuffer(), answer).start();
        waitFor(() -> !sdkStates.isEmpty());

        assertEquals(Collections.singletonList(TaskState.Finished), states);
        assertEquals(Collections.singletonList(DownloadTaskStatus.Finished), sdkStates);
        assertEquals(Arrays.asList("POST ro", "POST ro"), requests);
        assertArrayEquals("answer to ro".getBytes("ISO-8859-1"), answer.toByteArray());
    }

    @Test
    public void startForsFutureRunsTheTaskAndItsFutureEndsWithIt() throws Exception {
        PacketWriter answer = new PacketWriter();
        assertEquals(DownloadTaskStatus.Finished, sdkTask("/order", new byte[]{'f'}, answer).startForsFuture().get());
        assertArrayEquals("answer to f".getBytes("ISO-8859-1"), answer.toByteArray());
    }

    @Test
    public void aStoppedTaskIsNotTriedAgain() throws Exception {
        HttpDownloadTask t = sdkTask("/slow", new byte[]{'s'}, new PacketWriter());
        t.start();
        waitFor(() -> !requests.isEmpty());
        t.stop();
        slowAnswer.countDown();
        waitFor(() -> sdkStates.size() >= 2);
        Thread.sleep(300); // a retry, were there one, comes after 100 ms

        assertEquals(Arrays.asList(DownloadTaskStatus.Stopped, DownloadTaskStatus.Stopped), sdkStates);
        assertEquals(Collections.singletonList("slow"), requests);
    }
}
