package libp.camera.tool;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;

/**
 * Routes for tests. ARouter keeps the Application it was started with in statics, across
 * Robolectric's tests, and opens pages through it: it is pointed at the running test's, where the
 * started intents are recorded.
 */
public final class TestRoutes {

    private TestRoutes() {
    }

    /** ARouter, opening pages through this Application. */
    public static void start(Application app) {
        ARouter.init(app);
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
