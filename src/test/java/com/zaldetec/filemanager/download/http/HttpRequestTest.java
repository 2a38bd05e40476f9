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
    private volatile int mostRunning;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 4);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            mostRunning = Math.max(mostRunning, running.incrementAndGet());
            String path = exchange.getRequestURI().getPath();
            boolean fails = path.startsWith("/once") && !paths.contains(path);
            paths.add(path);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            exchange.sendResponseHeaders(fails ? 503 : 200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            running.decrementAndGet();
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
        params.setHeader("", "");
        HttpRequest request = new HttpRequest(null, params);

        assertTrue(request.execute());
        assertEquals(BaseRequest.STATUS_SUCCESS, request.getStatus());
        assertEquals("bytes", request.getResponseHeaders().get("Accept-Ranges"));
        assertEquals("2", request.getResponseHeaders().get("Content-Length"));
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
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof QueueWorker) {
                thread.join(30000);
            }
        }

        assertEquals(Arrays.asList("/0", "/1", "/2"), paths);
        assertEquals(1, mostRunning);
        for (HttpRequest request : requests) {
            assertEquals(BaseRequest.STATUS_SUCCESS, request.getStatus());
        }
    }

    @Test
    public void aFailedReplyIsAnErrorAndTheWorkerRunsTheRequestAgain() throws Exception {
        HttpRequest request = new HttpRequest(null, new RequestParams(base + "/once-direct"));
        List<Integer> told = new CopyOnWriteArrayList<Integer>();
        request.setListener((src, state) -> told.add(state));
        assertFalse(request.execute());
        assertEquals(Arrays.asList(BaseRequest.STATUS_RUNNING, BaseRequest.STATUS_ERROR), told);

        HttpRequest queued = new HttpRequest(null, new RequestParams(base + "/once-queued"));
        new TaskDispatcher().dispatch(queued);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof QueueWorker) {
                thread.join(30000);
            }
        }
        assertEquals(BaseRequest.STATUS_SUCCESS, queued.getStatus());
        assertEquals(Arrays.asList("/once-direct", "/once-queued", "/once-queued"), paths);
    }
}
