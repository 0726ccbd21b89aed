/*
 * Runs TVPHttp against a local JDK HttpServer, recording each request the server received in seen
 * and each callback the response handler received in got. Each test points the SEARCH_HOT url at
 * the server, and tearDown restores the kept url and stops the server, since that url is static
 * state that outlives a test. The first test checks how GET and POST encode parameters and that
 * each call's tag comes back with its answer. The second checks that a 404 reaches onTVPHttpError
 * with the url. It then checks that after destroy nothing more reaches the handler, not even an
 * answer already queued on the main looper, and that no new request reaches the server.
 */
package com.cydemex.fish.thirdparty.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.android.volley.Request;
import com.cydemex.fish.Stage;
import com.cydemex.fish.thirdparty.http.base.TVPHttpParams;
import com.cydemex.fish.thirdparty.http.base.TVPHttpResponseHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TVPHttpTest {

    /** What the test server saw: "METHOD uri content-type body", one line a request. */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /** What the handler got: "answer key json tag" or "error key url". */
    private final List<String> got = new ArrayList<String>();
    private HttpServer server;
    private String base;
    private String keptUrl;

    private final TVPHttpResponseHandler handler = new TVPHttpResponseHandler() {
        @Override
        public void onTVPHttpResponse(TVPUrls key, String json, Object tag) {
            got.add("answer " + key + " " + json + " " + tag);
        }

        @Override
        public void onTVPHttpError(TVPUrls key, String url, String errorInfo) {
            got.add("error " + key + " " + url);
        }
    };

    @Before
    public void setUp() throws Exception {
        keptUrl = TVPUrls.SEARCH_HOT.getUrl();
        // Binding to port 0 lets the system pick a free port, which base is built from once the
        // server has started; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[1024];
                int n;
                // The whole body is read before answering; an empty body leaves an empty last
                // field in the line, and a missing Content-Type header shows as null.
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8"));
                // Only the exact path /api gets 200; any other path, such as /missing, gets 404
                // with the same "ok METHOD" body, which is how the error test gets its error.
                boolean found = exchange.getRequestURI().getPath().equals("/api");
                byte[] answer = ("ok " + exchange.getRequestMethod()).getBytes("UTF-8");
                exchange.sendResponseHeaders(found ? 200 : 404, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TVPUrls.SEARCH_HOT.setUrl(keptUrl);
    }

    private void waitForAnswers(final int count) throws Exception {
        Stage.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so a callback beyond the expected number keeps
                // this condition from ever holding.
                return got.size() == count;
            }
        });
    }

    /** Whether the main looper holds Volley's delivery of the answer to the GET of /api. */
    private boolean lateAnswerQueued() {
        // Walks the main looper's pending messages through MessageQueue's hidden mMessages and
        // next fields, holding the queue's own lock so the chain cannot change mid-walk. It
        // matches on Volley's ResponseDeliveryRunnable class name and its request's url.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                Runnable r = m.getCallback();
                if (r != null && r.getClass().getName().endsWith("ResponseDeliveryRunnable")
                        && ((Request<?>) ReflectionHelpers.getField(r, "mRequest")).getUrl().equals(base + "/api")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void getAndPostSendEncodedParametersAndAnswerWithTheCallersTag() throws Exception {
        // Both calls use the same key; waiting for each answer before sending the next request
        // keeps seen and got in call order.
        TVPUrls.SEARCH_HOT.setUrl(base + "/api");
        TVPHttp http = TVPHttp.create(handler);
        http.get(TVPUrls.SEARCH_HOT, new TVPHttpParams("q", "猫 & 狗", "n", "1"), "get-tag");
        waitForAnswers(1);
        http.post(TVPUrls.SEARCH_HOT, new TVPHttpParams("q", "猫 & 狗"), "post-tag");
        waitForAnswers(2);

        // The GET puts the parameters in the query, UTF-8 and form-encoded with a space as + and &
        // as %26, and sends no Content-Type and an empty body; the POST sends the same encoding in
        // its body, ending in &.
        assertEquals("GET /api?q=%E7%8C%AB+%26+%E7%8B%97&n=1 null ", seen.get(0));
        assertEquals("POST /api application/x-www-form-urlencoded; charset=UTF-8 q=%E7%8C%AB+%26+%E7%8B%97&", seen.get(1));
        assertEquals("answer SEARCH_HOT ok GET get-tag", got.get(0));
        assertEquals("answer SEARCH_HOT ok POST post-tag", got.get(1));
    }

    @Test
    public void errorsBringKeyAndUrlAndNothingComesAfterDestroy() throws Exception {
        TVPUrls.SEARCH_HOT.setUrl(base + "/missing");
        TVPHttp http = TVPHttp.create(handler);
        http.get(TVPUrls.SEARCH_HOT, new TVPHttpParams("q", "x"), "tag");
        waitForAnswers(1);
        // The error carries the key's url as set, without the q=x parameters.
        assertEquals("error SEARCH_HOT " + base + "/missing", got.get(0));

        TVPUrls.SEARCH_HOT.setUrl(base + "/api");
        http.get(TVPUrls.SEARCH_HOT, null, "late");
        // the server has answered and Volley has handed the answer to the main looper, not yet run
        long end = System.currentTimeMillis() + 10000;
        while (!(seen.size() == 2 && lateAnswerQueued()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(lateAnswerQueued());
        // destroy runs while the earlier answer still sits in the main looper's queue; a second
        // instance is then created and destroyed at once, and its get and post must send nothing.
        http.destroy();
        http = TVPHttp.create(handler);
        http.destroy();
        http.get(TVPUrls.SEARCH_HOT, null, "after");
        http.post(TVPUrls.SEARCH_HOT, null, "after");
        // The sleep gives any stray request time to reach the server, and the idle runs the queued
        // delivery; got must still hold only the one error, and seen only the two earlier
        // requests.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
        assertEquals(2, seen.size());
    }
}
