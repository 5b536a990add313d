/*
 * JUnit rule that points the stub data server at a fresh temporary folder before each test. After
 * the test it lets pending work settle, cancels queued network requests and deletes the folder.
 * Tests write answer files with write and wait for results with await, which keeps the main looper
 * moving while background threads run.
 */
package com.pa.auroracast;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.pa.auroracast.util.APIHandler;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import dataserver.DataServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: the data server of stubs/ answers from a temporary folder of this test's own;
 * write(host + path, body) puts an answer there.
 */
public class ServedData extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected void before() throws Throwable {
        folder.create();
        // The stub.keystore system property must be set; when it is missing, new File(null)
        // throws.
        DataServer.start(folder.getRoot(), new File(System.getProperty("stub.keystore")));
    }

    /** Work still under way gets half a second to end, then requests still on their way are
     * dropped, so no answer reaches a later test. */
    @Override
    protected void after() {
        // Both steps are needed: idleFor runs the callbacks posted to the main looper, and the
        // sleep lets worker threads reach the point where they post them.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the caught exception cleared, so the runner
                // still sees it.
                Thread.currentThread().interrupt();
            }
        }
        APIHandler.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .cancelAll((RequestQueue.RequestFilter) request -> true);
        folder.delete();
    }

    public void write(String hostAndPath, String body) throws Exception {
        write(hostAndPath, body.getBytes(StandardCharsets.UTF_8));
    }

    public void write(String hostAndPath, byte[] body) throws Exception {
        // Each slash in hostAndPath becomes a folder level; for example a/b/c is file c in folders
        // a/b, which are made first.
        File file = new File(folder.getRoot(), hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 seconds, moving the device's
     * clock on as real time passes so that delayed work runs too.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // fail throws and so ends the loop; the condition is checked again only after each 10
            // ms step.
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
