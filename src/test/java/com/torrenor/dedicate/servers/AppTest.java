package com.torrenor.dedicate.servers;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs once for the whole run on a free port, and the
 * app's settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    @Before
    public void startServer() {
        synchronized (System.class) {
            if (System.getProperty("app.server") == null) {
                int port = StubServer.start(0).port();
                System.setProperty("app.server", "http://127.0.0.1:" + port + "/");
                System.setProperty("firebase.database", "http://127.0.0.1:" + port + "/firebase");
            }
        }
    }

    /**
     * Runs the main looper until the condition holds, while AsyncTasks and the Firebase stand-in
     * work on their own threads.
     */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 750; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call())
                    return;
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }
}
