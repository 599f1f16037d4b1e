package v.free.call;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stub.backend.BackendServer;

/** Waiting for background work in Robolectric, and an address nothing answers at. */
public class TestSupport {

    /** Runs the main looper, 50 ms of clock at a time, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Observes the LiveData until it holds a value that passes the test, and returns that value. */
    public static <T> T awaitValue(LiveData<T> liveData, Predicate<T> test) {
        AtomicReference<T> latest = new AtomicReference<>();
        boolean[] emitted = {false};
        androidx.lifecycle.Observer<T> observer = value -> {
            latest.set(value);
            emitted[0] = true;
        };
        liveData.observeForever(observer);
        try {
            await(() -> emitted[0] && test.test(latest.get()));
        } finally {
            liveData.removeObserver(observer);
        }
        return latest.get();
    }

    /** Runs the main looper for that much clock time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The base address of a backend stand-in that has been stopped. */
    public static String stoppedBackendUrl() throws IOException {
        BackendServer server = BackendServer.start(0, new BackendServer.Options());
        server.stop();
        return server.getBaseUrl();
    }
}
