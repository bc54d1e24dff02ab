package talteto.iotview.com;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import libp.camera.http.UtilHttp;

/**
 * The app's Application. Its subclass names the process it runs in and the app's package before
 * calling onCreate; the start-up below then serves the app's own process.
 */
public class ComApp extends Application {

    private String processName;
    private String packageName;

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils.getApp() and the list of open activities (UtilActivity) work from here on, in
        // every process. ARouter is started by UtilARouter, with this app, when a page is first
        // opened by its path.
        Utils.init(this);
        // The app's other processes (its services) open no pages and send no requests.
        if (!TextUtils.isEmpty(processName) && !processName.equals(packageName)) {
            return;
        }
        // The server tells the apps it serves apart by this header.
        UtilHttp.getInstance().setAppName(packageName);
    }
}
