/*
 * Base class for the game's Robolectric tests. Before each test it clears the shared static
 * message and purchase lists, then creates, starts and resumes AppActivity, so every test sees a
 * freshly started game. Its helpers send script events, read messages sent to script and Android
 * log lines, advance the main looper's clock, wait for other threads and answer activities started
 * for result. They also serve HTTP from a local server, which is stopped after the test.
 */
package com.cocos.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.cocos.lib.JsbBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts AppActivity as Android does; the script side is the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    protected final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startGame() {
        // These lists are static and outlive a single test, so without clearing them one test's
        // messages or purchases would leak into the next.
        JsbBridge.sent.clear();
        BillingClient.queued.clear();
        BillingClient.owned.clear();
        // setup runs create, start and resume, so the SDK setup in onCreate has finished when the
        // test body begins.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    protected void send(String event, String arg) {
        assertTrue(event, JsbBridgeWrapper.getInstance().sendToNative(event, arg));
    }

    protected List<String> sent() {
        return JsbBridge.sent;
    }

    protected List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * Runs the main looper's tasks that fall due within the given seconds, so delayed work such as
     * load retries or scheduled notifications fires without real waiting.
     */
    protected void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits, at most 10 s, for work on another thread to be done. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1000 polls of 10 ms bound the wait to about 10 s. On timeout it returns quietly, so
        // callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
    }

    /** Waits for messages to script from another thread. */
    protected void await(String... messages) throws InterruptedException {
        waitFor(() -> sent().containsAll(List.of(messages)));
        assertTrue(sent().toString(), sent().containsAll(List.of(messages)));
    }

    /** Android hands the answer of the last activity started for result back to the game. */
    protected Intent answer(int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // receiveResult delivers the answer through onActivityResult with the request code the
        // game used, which is how AppActivity routes it to sign-in or the texture helper.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    /** Runs the crop that the game started and hands its answer back. */
    protected void crop() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The crop activity really runs on the game's intent, and its own result code and result
        // intent are handed back to the game.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get());
        shadowOf(activity).receiveResult(started.intent, crop.getResultCode(), crop.getResultIntent());
    }

    /** A local server answering every request with status and answer; requests are recorded. */
    protected String serve(int status, String answer) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // An empty answer is sent with length -1, which means no body, because length 0 would
            // start a chunked body.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
