package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper, the clock and the background threads run until a condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        // At most 400 rounds of 25 ms sleep, about 10 seconds, before the wait fails.
        for (int i = 0; i < 400; i++) {
            // Runs the main-looper tasks due now before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void clock(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }
}
