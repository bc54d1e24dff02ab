package libp.camera.tool;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;

import java.util.HashMap;
import java.util.Map;

/** Opens pages by their ARouter path (the @Route of each page). */
public class UtilARouter {

    /** The route table ARouter's compiler writes for this app (module iotviewapp). */
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$iotviewapp";
    private static boolean routesAdded;

    /**
     * A postcard for the path, with the given enter and exit animations when anim is set. It takes
     * the green channel: the app has no route interceptors.
     */
    public static Postcard build(String path, boolean anim, int enterAnim, int exitAnim) {
        addRoutes();
        Postcard postcard = ARouter.getInstance().build(path).greenChannel();
        return anim ? postcard.withTransition(enterAnim, exitAnim) : postcard;
    }

    /**
     * ARouter looks for its route tables in the app's dex files; the app's table is also added
     * here from the compiled class, so that the routes are known where no dex can be scanned.
     */
    private static synchronized void addRoutes() {
        if (routesAdded) {
            return;
        }
        ARouter.init(Utils.getApp());
        routesAdded = true;
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTE_ROOT).getDeclaredConstructor().newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            UtilLog.error(UtilARouter.class.getName(), " routes : " + e);
        }
    }
}
