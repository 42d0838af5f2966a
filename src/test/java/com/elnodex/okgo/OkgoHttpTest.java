/*
 * Runs the app's OkgoHttp Cordova plugin under Robolectric against a real HTTP server from the
 * JDK, bound to a free port on loopback. Before each test, serve() starts the server. Its one
 * handler records the X-Token header, query, content type and body of the latest request into
 * shared fields, then answers "answer " plus the method, with 404 for the path /missing and 200
 * otherwise; stop() shuts the server after each test. Most tests go through call(), which starts
 * the app, runs one action on the plugin and waits for its first result, then compare that result
 * with what the server recorded.
 */
package com.elnodex.okgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elnodex.huagong.zqkj.AppHarness;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OkgoHttpTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; they
     * stay null until a request reaches the server, which two tests rely on.
     */
    private volatile String seenToken, seenQuery, seenType, seenBody;

    @Before
    public void serve() throws IOException {
        // Port 0 lets the system choose a free port, and backlog 0 asks for the system default, so
        // runs never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seenToken = exchange.getRequestHeaders().getFirst("X-Token");
                seenQuery = exchange.getRequestURI().getQuery();
                seenType = exchange.getRequestHeaders().getFirst("Content-Type");
                InputStream in = exchange.getRequestBody();
                // Reads the whole body before answering; for a GET it is empty.
                seenBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                byte[] answer = ("answer " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
                // The length is sent up front, e.g. "answer GET" is 10 bytes, so the client reads
                // a fixed-length body.
                exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                // Closing the response stream completes the exchange; without it the client would
                // keep waiting for the body.
                out.close();
            }
        });
        server.start();
        // Built from the port actually bound, so every URL in the tests points at this run's
        // server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Calls the plugin as the page does and waits for its answer on the main thread. */
    private AppHarness.Callback call(String action, String args) throws Exception {
        // Each call starts a fresh app and looks the plugin up by its service name, so consecutive
        // calls in one test use separate instances.
        CordovaPlugin plugin = AppHarness.plugin(AppHarness.start().get(), "OkgoHttp");
        final AppHarness.Callback callback = new AppHarness.Callback();
        plugin.execute(action, args, callback);
        // Returns as soon as one result is present; a later result would not be awaited.
        AppHarness.idleUntil(() -> !callback.results.isEmpty(), 5000);
        return callback;
    }

    @Test
    public void getSendsHeadersAndQueryAndAnswersBody() throws Exception {
        AppHarness.Callback callback = call("okgoGet", "{\"resourceAddress\":\"" + base + "/items\","
                + "\"okgoHeaders\":{\"X-Token\":\"t1\"},\"okgoJson\":{\"q\":\"电 池\",\"page\":2}}");
        assertTrue(callback.ok());
        assertEquals("answer GET", callback.message());
        assertEquals("t1", seenToken);
        // getQuery gives the decoded query, so the space and Chinese text compare as plain text
        // and the number 2 arrives as "2".
        assertEquals("q=电 池&page=2", seenQuery);
    }

    @Test
    public void postSendsJsonOfStringsAndAnswersBody() throws Exception {
        AppHarness.Callback callback = call("okgoPost", "{\"resourceAddress\":\"" + base + "/save\","
                + "\"okgoHeaders\":{\"X-Token\":\"t2\"},\"okgoJson\":{\"name\":\"a\",\"n\":1,\"o\":{\"c\":2}}}");
        assertTrue(callback.ok());
        assertEquals("answer POST", callback.message());
        assertEquals("t2", seenToken);
        assertTrue(seenType.startsWith("application/json"));
        JSONObject sent = new JSONObject(seenBody);
        assertEquals("a", sent.get("name"));
        // The plugin turns every value into a string: the number 1 becomes "1" and the nested
        // object becomes its JSON text.
        assertEquals("1", sent.get("n"));
        assertEquals("{\"c\":2}", sent.get("o"));
        // A page passes its arguments as an array.
        assertEquals("answer POST", call("okgoPost", "[{\"resourceAddress\":\"" + base + "/save\"}]").message());
        assertEquals("answer GET", call("okgoGet", "[{\"resourceAddress\":\"" + base + "/items\"}]").message());
    }

    @Test
    public void overlappingCallsAnswerTheirOwnCallers() throws Exception {
        // One plugin instance handles both requests, so the two calls are in flight together and
        // their answers may arrive in either order.
        CordovaPlugin plugin = AppHarness.plugin(AppHarness.start().get(), "OkgoHttp");
        for (String action : new String[] {"okgoGet", "okgoPost"}) {
            AppHarness.Callback found = new AppHarness.Callback();
            AppHarness.Callback missing = new AppHarness.Callback();
            plugin.execute(action, "{\"resourceAddress\":\"" + base + "/items\"}", found);
            plugin.execute(action, "{\"resourceAddress\":\"" + base + "/missing\"}", missing);
            // Waits for both answers, then checks that each callback got exactly one result and
            // the right one.
            AppHarness.idleUntil(() -> found.results.size() + missing.results.size() >= 2, 5000);
            assertEquals(1, found.results.size());
            assertTrue(found.ok());
            assertEquals(1, missing.results.size());
            assertEquals("接口请求错误", missing.message());
        }
    }

    @Test
    public void notFoundAndUnreachableAnswerRequestError() throws Exception {
        AppHarness.Callback missing = call("okgoGet", "{\"resourceAddress\":\"" + base + "/missing\"}");
        assertFalse(missing.ok());
        assertEquals("接口请求错误", missing.message());
        // The handler did run for /missing, but no X-Token header was sent because no okgoHeaders
        // were given.
        assertEquals(null, seenToken);

        // Nothing is expected to listen on port 1, so the connection fails without any HTTP answer
        // and must give the same request-error message as a 404.
        AppHarness.Callback unreachable = call("okgoPost", "{\"resourceAddress\":\"http://127.0.0.1:1/\"}");
        assertFalse(unreachable.ok());
        assertEquals("接口请求错误", unreachable.message());
    }

    @Test
    public void missingResourceAddressThrows() throws Exception {
        try {
            // The missing resourceAddress makes execute throw JSONException straight out of
            // call(), so fail() is reached only if no exception comes.
            call("okgoGet", "{\"okgoJson\":{\"q\":\"1\"}}");
            fail();
        } catch (JSONException expected) {
            // Still null, showing the server never saw a request.
            assertEquals(null, seenQuery);
        }
    }
}
