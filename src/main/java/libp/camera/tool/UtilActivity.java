package libp.camera.tool;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.List;

/**
 * The open activities, looked up by page name: the simple name of the activity's class or of a
 * class it extends (MainAct is found as "ComMainAct", any web page as "ComWebAct").
 */
public class UtilActivity {

    private static final UtilActivity INSTANCE = new UtilActivity();

    public static UtilActivity getInstance() {
        return INSTANCE;
    }

    /** The most recently opened one of that name, or null. */
    public AppCompatActivity findActivity(String pageName) {
        List<Activity> activities = ActivityUtils.getActivityList();
        for (Activity activity : activities) {
            if (activity instanceof AppCompatActivity && !activity.isFinishing() && isPage(activity.getClass(), pageName)) {
                return (AppCompatActivity) activity;
            }
        }
        return null;
    }

    private static boolean isPage(Class<?> type, String pageName) {
        for (; type != null; type = type.getSuperclass()) {
            if (type.getSimpleName().equals(pageName)) {
                return true;
            }
        }
        return false;
    }
}
