/*
 * Robolectric tests of DownloadTask against a local server that serves a fixed 20000-byte array
 * from /f with range support. The server records each request's Range header, and the listener
 * records every state change and sums progress. awaitWorkers joins the dispatcher's QueueWorker
 * threads, so a test checks results only after queued requests have run. The tests cover a whole
 * download, resuming a partial ".tmp" file, a server without ranges, pause and resume, a pause
 * from another thread mid-read, an unreachable port and no active network. setUp gives
 * DownloadManager the application context before each test starts a task.
 */
package com.zaldetec.filemanager.download.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /**
     * A pattern that changes from byte to byte, so any offset slip shows up in the byte-by-byte
     * comparison.
     */
    private static final byte[] DATA = new byte[20000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) (i * 7 / 3);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String url;
    /**
     * The lists are written from the server's and the workers' threads, hence the copy-on-write
     * lists.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<String>();
    private final List<Integer> states = new CopyOnWriteArrayList<Integer>();
    private long progress;
    /**
     * When set, the first progress callback pauses the task and clears the flag.
     */
    private boolean pauseOnProgress;

    @Before
    public void setUp() throws IOException {
        DownloadManager.current().context = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Reads the start offset from an open-ended "bytes=N-": substring(6, length - 1) drops
            // "bytes=" and the trailing "-", so "bytes=1500-" gives 1500. Every request to /f is
            // expected to carry such a header.
            int from = Integer.parseInt(range.substring(6, range.length() - 1));
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            // For a start of 1500, the reply is 206 with "bytes 1500-19999/20000" and the
            // remaining 18500 bytes.
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + from + "-" + (DATA.length - 1) + "/" + DATA.length);
            exchange.sendResponseHeaders(206, DATA.length - from);
            exchange.getResponseBody().write(DATA, from, DATA.length - from);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Wraps creation so every task reports into states and progress. With mode 1, the tests expect
     * an existing ".tmp" file's length to set the Range start.
     */
    private DownloadTask task(String url, File file, int mode) {
        DownloadTask task = new DownloadTask(url, file, mode);
        task.setListener(new ProgressListener() {
            @Override
            public void onStateChanged(DownloadTask t, int state) {
                states.add(state);
            }

            @Override
            public void onProgress(DownloadTask t, long amount) {
                progress += amount;
                if (pauseOnProgress) {
                    // Cleared before pausing, so only the first run pauses and the resumed run
                    // goes to the end.
                    pauseOnProgress = false;
                    t.pause();
                }
            }
        });
        return task;
    }

    /** Waits until the dispatcher's worker threads have run every queued request. */
    private static void awaitWorkers() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by simple class name rather than by type.
            if (thread.getClass().getSimpleName().equals("QueueWorker")) {
                thread.join(30000);
            }
        }
    }

    @Test
    public void downloadsWholeFileReportingStatesAndProgress() throws Exception {
        File file = new File(folder.getRoot(), "whole.bin");
        DownloadTask task = task(url, file, 0);
        task.start();
        awaitWorkers();

        // A fresh download still sends "bytes=0-". Progress sums to the full 20000 bytes, and the
        // total size reported matches.
        assertEquals(Arrays.asList(DownloadTask.STATE_STARTED, DownloadTask.STATE_DOWNLOADING,
                DownloadTask.STATE_FINISHED), states);
        assertEquals(DATA.length, progress);
        assertEquals(DATA.length, task.fetchTotalSize());
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
        assertEquals(Arrays.asList("bytes=0-"), ranges);
    }

    @Test
    public void resumesPartialTempFileWithRangeAndAppends() throws Exception {
        File file = new File(folder.getRoot(), "part.bin");
        FileOutputStream out = new FileOutputStream(file.getPath() + ".tmp");
        out.write(DATA, 0, 1500);
        out.close();
        DownloadTask task = task(url, file, 1);
        task.start();
        awaitWorkers();

        // One request from 1500 is enough: the final file holds all 20000 bytes, so the 18500
        // fetched were joined after the 1500 already there.
        assertEquals(Arrays.asList("bytes=1500-"), ranges);
        assertEquals(DownloadTask.STATE_FINISHED, task.getState());
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void resumeFromAServerWithoutRangesFetchesTheWholeFileOnce() throws Exception {
        // /g ignores Range and always answers 200 with the whole file.
        server.createContext("/g", exchange -> {
            ranges.add(exchange.getRequestHeaders().getFirst("Range"));
            exchange.sendResponseHeaders(200, DATA.length);
            exchange.getResponseBody().write(DATA);
            exchange.close();
        });
        File file = new File(folder.getRoot(), "plain.bin");
        FileOutputStream out = new FileOutputStream(file.getPath() + ".tmp");
        out.write(DATA, 0, 1500);
        out.close();
        DownloadTask task = task(url.replace("/f", "/g"), file, 1);
        task.start();
        awaitWorkers();

        // After a 200 reply to "bytes=1500-", the task makes one more request from 0. The file
        // ends equal to DATA, without the 1500 old bytes in front.
        assertEquals(Arrays.asList("bytes=1500-", "bytes=0-"), ranges);
        assertEquals(DownloadTask.STATE_FINISHED, task.getState());
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pauseStopsTheDownloadAndResumeFetchesItAgain() throws Exception {
        File file = new File(folder.getRoot(), "paused.bin");
        DownloadTask task = task(url, file, 0);
        pauseOnProgress = true;
        task.start();
        awaitWorkers();

        // A paused task leaves no final file behind.
        assertEquals(DownloadTask.STATE_PAUSED, task.getState());
        assertFalse(file.exists());

        task.resume();
        awaitWorkers();

        assertEquals(Arrays.asList(DownloadTask.STATE_STARTED, DownloadTask.STATE_DOWNLOADING,
                DownloadTask.STATE_PAUSED, DownloadTask.STATE_STARTED, DownloadTask.STATE_DOWNLOADING,
                DownloadTask.STATE_FINISHED), states);
        // Both runs start from 0: in mode 0, resume fetches the file again rather than continuing.
        assertEquals(Arrays.asList("bytes=0-", "bytes=0-"), ranges);
        assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aPauseFromAnotherThreadDuringAReadStaysPaused() throws Exception {
        CountDownLatch hold = new CountDownLatch(1);
        // /slow sends 1000 of its declared 20000 bytes, flushes, then blocks for up to 10 s until
        // hold is released. So the task is still reading when the pause arrives.
        server.createContext("/slow", exchange -> {
            ranges.add(exchange.getRequestHeaders().getFirst("Range"));
            exchange.sendResponseHeaders(200, DATA.length);
            exchange.getResponseBody().write(DATA, 0, 1000);
            exchange.getResponseBody().flush();
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            exchange.close();
        });
        DownloadTask task = task(url.replace("/f", "/slow"), new File(folder.getRoot(), "slow.bin"), 0);
        task.start();
        // Waits up to about five seconds for some bytes to be counted, pauses from the test
        // thread, then lets the server end the stream.
        for (int i = 0; i < 500 && task.getDownloadedSize() == 0; i++) {
            Thread.sleep(10);
        }
        task.pause();
        hold.countDown();
        awaitWorkers();

        // The state stays PAUSED though the stream then ends short, and only one request was made.
        assertEquals(DownloadTask.STATE_PAUSED, task.getState());
        assertEquals(Arrays.asList("bytes=0-"), ranges);
        // A paused task in the manager would send the next tests' finished tasks back to NEW.
        DownloadManager.current().remove(task);
    }

    @Test
    public void unreachablePortEndsFailedAfterTheRetries() throws Exception {
        // Binding port 0 at the server's address yields a free port. Closing the socket again
        // leaves nothing listening there.
        ServerSocket socket = new ServerSocket(0, 1, server.getAddress().getAddress());
        int port = socket.getLocalPort();
        socket.close();
        DownloadTask task = task("http://127.0.0.1:" + port + "/f", new File(folder.getRoot(), "none.bin"), 0);
        task.start();
        awaitWorkers();

        // No DOWNLOADING state is reported. The error code is 1 here, against 0 in the offline
        // test below.
        assertEquals(Arrays.asList(DownloadTask.STATE_STARTED, DownloadTask.STATE_FAILED), states);
        assertEquals(1, task.getErrorCode());
    }

    @Test
    public void withoutNetworkEndsFailedWithoutContactingTheServer() throws Exception {
        // With no active network info, the task fails with error code 0 and the server records no
        // request.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DownloadTask task = task(url, new File(folder.getRoot(), "offline.bin"), 0);
        task.start();
        awaitWorkers();

        assertEquals(Arrays.asList(DownloadTask.STATE_STARTED, DownloadTask.STATE_FAILED), states);
        assertEquals(0, task.getErrorCode());
        assertTrue(ranges.isEmpty());
    }
}
