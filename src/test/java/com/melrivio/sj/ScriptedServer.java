package com.melrivio.sj;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The app's server, scripted: a MockWebServer set as the HTTP proxy, so the app's own URLs reach it.
 * It answers by the path in the request line and records the form each call sent.
 */
public class ScriptedServer extends ExternalResource {

    /** One call the app made: its path and form fields. */
    public static class Sent {
        public final String path;
        public final Map<String, String> form = new ConcurrentHashMap<>();

        Sent(String path) {
            this.path = path;
        }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Both maps are concurrent because dispatch runs on the server's thread while the test thread
     * writes answers and reads calls.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Sent> sent = new CopyOnWriteArrayList<>();
    /** How long every answer is held back. */
    public volatile long delayMillis;

    @Override
    protected void before() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Through a proxy, the second token of the request line is an absolute URL.
                // getPath keeps only the path, dropping scheme, host and query.
                String path = URI.create(request.getRequestLine().split(" ")[1]).getPath();
                Sent call = new Sent(path);
                // The body is read as a form. Pairs without "=" are skipped, an empty body adds no
                // field, and a repeated key keeps its last value.
                for (String pair : request.getBody().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    if (kv.length == 2) {
                        call.form.put(decode(kv[0]), decode(kv[1]));
                    }
                }
                // A call is recorded before it is answered, so last() and count() also see calls
                // that got a 404.
                sent.add(call);
                String answer = answers.get(path);
                return (answer == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setHeader("Content-Type", "application/json").setBody(answer))
                        .setHeadersDelay(delayMillis, TimeUnit.MILLISECONDS);
            }
        });
        server.start();
        // The proxy is set only after start(), since the port is not known before. Both schemes
        // are routed so https URLs reach the server too.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
    }

    @Override
    protected void after() {
        // Clearing the proxy keeps later tests from being routed to a server that is shut down.
        for (String key : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
            System.clearProperty(key);
        }
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Answers every call to this path (e.g. "/app/picker/login.jhtml") with this JSON; null: with a 404. */
    public ScriptedServer answer(String path, String json) {
        if (json == null) {
            answers.remove(path);
        } else {
            answers.put(path, json);
        }
        return this;
    }

    /** The last call to this path, waiting for it while the main looper runs. */
    public Sent last(String path) {
        // Waits for at least one call, then scans every call so the latest one wins.
        waitFor(() -> sent.stream().anyMatch(s -> path.equals(s.path)));
        Sent found = null;
        for (Sent s : sent) {
            if (path.equals(s.path)) {
                found = s;
            }
        }
        return found;
    }

    /**
     * Unlike last(), this does not wait; callers poll it through waitFor.
     */
    public long count(String path) {
        return sent.stream().filter(s -> path.equals(s.path)).count();
    }

    /** Runs the main looper until the condition holds or five seconds pass. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked after each idle, so callbacks posted to the main looper have
        // run. The short sleep gives the HTTP threads time between checks.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag and goes on polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }
}
