package libp.camera.tool;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's background threads (database, network and file work). */
public class UtilThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
