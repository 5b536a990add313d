package com.pa.auroracast;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
        DataServer.start(folder.getRoot(), new File(System.getProperty("stub.keystore")));
    }

    @Override
    protected void after() {
        folder.delete();
    }

    public void write(String hostAndPath, String body) throws Exception {
        write(hostAndPath, body.getBytes(StandardCharsets.UTF_8));
    }

    public void write(String hostAndPath, byte[] body) throws Exception {
        File file = new File(folder.getRoot(), hostAndPath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
