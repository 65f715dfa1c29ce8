package com.telmenex.testsupport;

import com.telmenex.stubserver.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Starts the stand-in server on a free port and points the JVM https proxy setting and trust store at it. */
public class StandIn extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = new StubServer().start(0);
        server.useAsProxy();
    }

    @Override
    protected void after() {
        StubServer.clearProxy();
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
