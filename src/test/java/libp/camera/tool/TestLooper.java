package libp.camera.tool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** For tests: the main looper, run while the answers to the app's requests arrive from its pool. */
public final class TestLooper {

    private TestLooper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the check holds. */
    public static void await(BooleanSupplier check) {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (check.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
