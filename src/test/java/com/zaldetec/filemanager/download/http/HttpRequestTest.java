/*
 * Plain JUnit tests of HttpRequest and TaskDispatcher against a local HttpServer on a free port.
 * Each request is recorded by path and held 100 ms. It is then answered with the two-byte body
 * "ok" and an Accept-Ranges header: 404 for /missing, 200 otherwise. The running counter and
 * mostRunning record the peak of handlers overlapping, which tells whether the dispatcher ever had
 * two requests in flight.
 */
package com.zaldetec.filemanager.download.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequestTest {

    private HttpServer server;
    private String base;
    private final List<String> paths = new CopyOnWriteArrayList<String>();
    private final AtomicInteger running = new AtomicInteger();
    /**
     * Written by handler threads and read by the test thread after the workers are joined.
     */
    private volatile int mostRunning;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. The cached thread pool lets overlapping
        // requests really run side by side, so the counter would catch them.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 4);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Counts this handler in and keeps the highest count seen.
            mostRunning = Math.max(mostRunning, running.incrementAndGet());
            paths.add(exchange.getRequestURI().getPath());
            try {
                // The 100 ms hold widens the window in which a second request, if sent, would
                // overlap this one.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            // The client may send its next request as soon as the headers arrive.
            running.decrementAndGet();
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            // The declared length of 2 matches the "ok" body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void executeReportsSuccessAndResponseHeaders() throws Exception {
        RequestParams params = new RequestParams(base + "/file");
        // The request must still succeed with an empty header name and value set.
        params.setHeader("", "");
        HttpRequest request = new HttpRequest(null, params);

        assertTrue(request.execute());
        assertEquals(BaseRequest.STATUS_SUCCESS, request.getStatus());
        assertEquals("bytes", request.getResponseHeaders().get("Accept-Ranges"));
        assertEquals("2", request.getResponseHeaders().get("Content-Length"));
        // The body stays readable after execute: its first byte is 'o'.
        assertEquals('o', request.getInputStream().read());
    }

    @Test
    public void dispatcherRunsQueuedRequestsInTurn() throws Exception {
        TaskDispatcher dispatcher = new TaskDispatcher();
        HttpRequest[] requests = new HttpRequest[3];
        for (int i = 0; i < 3; i++) {
            requests[i] = new HttpRequest(null, new RequestParams(base + "/" + i));
            dispatcher.dispatch(requests[i]);
        }
        // The dispatcher runs requests on QueueWorker threads. Joining each, up to 30 s, waits for
        // all three before checking.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof QueueWorker) {
                thread.join(30000);
            }
        }

        // Paths in dispatch order and a peak of 1 show the three requests ran one after another.
        assertEquals(Arrays.asList("/0", "/1", "/2"), paths);
        assertEquals(1, mostRunning);
        for (HttpRequest request : requests) {
            assertEquals(BaseRequest.STATUS_SUCCESS, request.getStatus());
        }
    }

    @Test
    public void aNon2xxReplyIsAnError() throws Exception {
        HttpRequest request = new HttpRequest(null, new RequestParams(base + "/missing"));
        List<Integer> told = new CopyOnWriteArrayList<Integer>();
        // The listener is told every state change. A 404 gives RUNNING, then ERROR, and execute
        // returns false.
        request.setListener((src, state) -> told.add(state));
        assertFalse(request.execute());
        assertEquals(Arrays.asList(BaseRequest.STATUS_RUNNING, BaseRequest.STATUS_ERROR), told);
    }
}
