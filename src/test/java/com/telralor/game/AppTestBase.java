package com.telralor.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telralor.game.stub.MallServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Runs the app (GameApp from the manifest) under Robolectric against a fresh mall stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        try {
            MallServer.start(); // before the app reads mall.base.url
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected MallServer server;

    public interface Condition {
        boolean holds();
    }

    @Before
    public void startServer() throws IOException {
        server = MallServer.start();
    }

    /** Runs the main looper until the condition holds, as the app's callbacks arrive there. */
    protected static void await(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
