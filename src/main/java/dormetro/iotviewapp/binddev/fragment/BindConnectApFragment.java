/*
 * Scans a QR code with the camera or from a gallery image, takes an access-point name and password
 * from it, joins that Wi-Fi network, and then sends the binding data to the device over a socket.
 * Results from both sources go to scanResult, which checks isCanScan and the loading mask, then
 * checkPermissionAndConnect joins the network: through a WifiNetworkSpecifier request on Android Q
 * and later, or through saved WifiConfiguration entries before that. Once joined, pollWifiStatus
 * checks the current SSID every second and hands off to connectSocket, whose JSON reply decides
 * whether the finish screen opens. onStart takes a shortcut: if the phone is already on a matching
 * network, a dialog offers to open the socket directly. isCanScan, isConnecting, scanDispose,
 * networkCallback and the shared handler keep these steps from running twice, and cancelConnectAP
 * and onDestroy tear them down.
 */
package dormetro.iotviewapp.binddev.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.Navigation;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.SandboxTransformUtils;
import com.rxjava.rxlife.RxLife;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import libp.camera.http.UtilHttp;
import libp.camera.player.type.LanguageEnum;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilNetInfo;
import libp.camera.tool.UtilTime;
import libp.camera.tool.UtilToast;
import libp.camera.tool.UtilToolBar;

import org.json.JSONObject;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.databinding.BindFragConnectApBinding;
import dormetro.iotviewapp.binddev.util.UtilSocket;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogDes_1;
import talteto.iotview.com.util.UtilGlideEngine;

/**
 * 连接AP
 */
public class BindConnectApFragment extends ComBindFrag<BindFragConnectApBinding> implements View.OnClickListener {
    /**
     * Camera scan view built in initView. Every lifecycle override forwards to it, so those
     * overrides depend on initView having run first.
     */
    private RemoteView remoteView;

    /**
     * Gate for scanResult. It is cleared when a result is taken and set again wherever scanning
     * resumes, so only one scan is handled at a time.
     */
    private boolean isCanScan = true;
    /**
     * Debounce flag for showScanError. Repeated bad frames give one toast until the delayed reset
     * or onStop clears it.
     */
    private boolean scanErrorShown = false;
    /**
     * True while connectSocket's chain is running. It blocks a second chain, and onAvailable and
     * checkWifiConnected stand down while it is set.
     */
    private boolean isConnecting = false;

    /**
     * Holds the scanned name while the system Wi-Fi panel (request 111) is open. onActivityResult
     * reads it and clears it after the permission callback.
     */
    private String scanSsid = "";
    private String scanPwd = "";

    /**
     * Runs every delayed UI step. cancelConnectAP empties its queue so a pending socket start or
     * navigation never fires.
     */
    private Handler handler = new Handler();
    /**
     * Subscription of the one-second SSID poll. onAvailable also reads it as a sign that a connect
     * is already under way.
     */
    private Disposable scanDispose;
    /**
     * Blurred snapshot built once by getGaussBGDelay and used by showLoading as the mask
     * background. It stays null until that task has run.
     */
    private Drawable collectBg;
    /**
     * Created lazily and reused by showApDialog. Later calls only replace its message and
     * listeners.
     */
    private DialogDes_1 dialogDes;
    /**
     * Non-null only while a specifier request is registered. unregisterWifiCallback clears it and
     * also unbinds the process from the network.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Created on the first connectSocket and reused across attempts. It is closed on cancel, on
     * failure and in onDestroy.
     */
    private UtilSocket utilSocket;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_connect_ap;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        UtilToolBar.initToolBar(binding.topBar, 0, false);
        super.initView(savedInstanceState);
        binding.btnCancel.setOnClickListener(this);

        binding.btnQrImg.setOnClickListener(this);
        binding.btnAlbum.setOnClickListener(this);
        binding.tvLight.setOnClickListener(this);
        binding.tvQrImg.setOnClickListener(this);
        binding.btnBack.setOnClickListener(this);

        if (handler == null) {
            handler = new Handler();
        }

        WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(getActivity());
        // The crop box keeps 100 px free on the left and right, starts 200 px from the top and
        // ends 100 px below mid-screen. For example, a 1080 x 2400 screen gives Rect(100, 200,
        // 980, 1300).
        int width = metrics.getBounds().width() - 100;
        //设置扫描识别区域
        Rect cropRect = new Rect(100, 200, width, ScreenUtils.getScreenHeight() / 2 + 100);
        UtilLog.debug(BindConnectApFragment.class.getName(), "rect = :" + cropRect);
        // Only QR codes inside cropRect are decoded. Each hit is delivered to scanResult.
        remoteView = new RemoteView.Builder().setContext(getActivity()).setBoundingBox(cropRect).setFormat(HmsScan.QRCODE_SCAN_TYPE).build();
        remoteView.setOnResultCallback(this::scanResult);
        // Passes the saved state so the view's own lifecycle starts here. The fragment's onStart,
        // onResume, onPause, onStop and onDestroy forward the rest.
        remoteView.onCreate(savedInstanceState);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        binding.scanContainer.addView(remoteView, params);

        //延时生成高斯背景
        handler.post(this::getGaussBGDelay);
    }

    /**
     * 获取高斯模糊背景图
     */
    private void getGaussBGDelay() {
        // The posted task can run after the view is gone, so binding is checked again.
        if (binding == null) {
            return;
        }
        // Snapshots blurSource and blurs it at scale 0.1 with radius 25. The small scale keeps the
        // blur cheap, and the mask stretches the result back over the screen.
        Bitmap blur = ImageUtils.view2Bitmap(binding.blurSource);
        blur = ImageUtils.fastBlur(blur, 0.1f, 25f);
        collectBg = ConvertUtils.bitmap2Drawable(blur);
        // The cover is hidden only once the drawable exists, so a later showLoading normally has a
        // background to show.
        binding.blurCover.setVisibility(View.GONE);
    }

    /**
     * Handles the return from the system Wi-Fi panel that checkPermissionAndConnect opens with
     * request code 111. Other request codes only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UtilLog.debug(BindConnectApFragment.class.getName(), "onActivityResult requestCode : " + requestCode);
        //跳转系统WIFI设置返回
        if (requestCode == 111) {
            if (binding == null) {
                return;
            }
            // An empty scanSsid means no credentials are waiting, so the scanner simply resumes.
            if (!TextUtils.isEmpty(scanSsid)) {
                String[] permissions;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES};
                } else {
                    permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                }
                // Both permission outcomes clear the stored credentials at the end. The one
                // exception is the early return when Wi-Fi is still off, which leaves them set.
                PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
                    if (isAllGranted) {
                        WifiManager wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        UtilLog.debug(BindConnectApFragment.class.getName(), "onActivityResult scanSsid : " + scanSsid);
                        // Request 111 is only started on Q and later, so the connecting branch
                        // exists only for those releases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (!wifiManager.isWifiEnabled()) {
                                UtilToast.show(getString(R.string.ap_scan_wifi_open_tips));
                                isCanScan = true;
                                remoteView.resumeContinuouslyScan();
                                return;
                            }
                            // The mask is shown first so that scanResult ignores frames while the
                            // specifier request and polling run.
                            showLoading();
                            connectViaSpecifier(scanSsid, scanPwd);
                        }
                    } else {
                        isCanScan = true;
                        remoteView.resumeContinuouslyScan();
                    }
                    scanSsid = "";
                    scanPwd = "";
                }).request();
            } else {
                isCanScan = true;
                remoteView.resumeContinuouslyScan();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The label and icon show what the next tap will do. When the light is on, the "off" icon
        // and the "light on" text appear, and switchLight then toggles the torch.
        if (v == binding.tvLight) {
            if (remoteView.getLightStatus()) { // Currently on, touch to turn off.
                Drawable drawableOff = ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_qr_scan_light_off, null);
                drawableOff.setBounds(0, 0, drawableOff.getMinimumWidth(), drawableOff.getMinimumHeight());
                binding.tvLight.setCompoundDrawables(null, drawableOff, null, null);
                binding.tvLight.setText(R.string.bind_scan_light_on);
                remoteView.switchLight();
            } else { // Currently off, touch to turn on.
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.mip_qr_scan_light_on, null);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                binding.tvLight.setCompoundDrawables(null, drawable, null, null);
                binding.tvLight.setText(R.string.bind_scan_light_off);
                remoteView.switchLight();
            }
        } else if (v == binding.btnQrImg || v == binding.tvQrImg) {
            // Any AP attempt is cancelled before leaving, so no queued task can navigate away from
            // the QR-image screen later.
            cancelConnectAP();
            navigate(R.id.fifth_bind_qrimg_frag, null, getNavOptions());
        } else if (v == binding.btnBack) {
            Navigation.findNavController(getActivity(), R.id.rl_bind_content).navigateUp();
        } else if (v == binding.btnAlbum) {
            // Below Tiramisu a group name is passed to PermissionUtils instead of a single
            // manifest permission.
            String[] permissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else {
                permissions = new String[]{"STORAGE"};
            }
            PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
                // The permission result can arrive after the view is gone.
                if (binding == null) {
                    return;
                }
                if (isAllGranted) {
                    openGallery2();
                } else {
                    UtilToast.show(getString(R.string.failed_get_permission));
                }
            }).request();
        } else if (v == binding.btnCancel) {
            // Tears down the running attempt and reopens the scanner. The cancel button is the
            // only control shown during the wait.
            cancelConnectAP();
            isCanScan = true;
            remoteView.resumeContinuouslyScan();
        }
    }

    /**
     * Releases everything before super.onDestroy: the camera view, the poll, the network request,
     * the dialog, the socket and the handler queue. After this no delayed connect or navigation
     * can run.
     */
    @Override
    public void onDestroy() {
        if (remoteView != null) {
            remoteView.onDestroy();
        }
        if (scanDispose != null && !scanDispose.isDisposed()) {
            scanDispose.dispose();
        }

        Log.i(BindConnectApFragment.class.getName(), "onDestroy: !!!!!!");
        unregisterWifiCallback();
        dismissLoading();
        if (dialogDes != null && dialogDes.isAdded()) {
            dialogDes.dismiss();
        }
        dialogDes = null;

        if (utilSocket != null) {
            utilSocket.close();
        }
        // The handler is set to null here. dismissLoading and cancelConnectAP check for null, and
        // initView creates a new one if the view is built again.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Clearing isCanScan drops any frame decoded while the fragment is in the background. onStart
     * sets it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        UtilLog.debug(BindConnectApFragment.class.getName(), "onPause");
        isCanScan = false;
        remoteView.pauseContinuouslyScan();
        remoteView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        UtilLog.debug(BindConnectApFragment.class.getName(), "onResume");
        // Resumes the camera only. isCanScan keeps whatever value onStart or a later path gave it.
        remoteView.onResume();
        remoteView.resumeContinuouslyScan();
    }

    /**
     * Re-enables scanning and checks which Wi-Fi network the phone is on now. This catches a user
     * who joined the device AP by hand.
     */
    @Override
    public void onStart() {
        super.onStart();
        isCanScan = true;
        remoteView.onStart();
        String ssidName = UtilNetInfo.getWifiSsid(Utils.getApp().getApplicationContext());
        UtilLog.debug(BindConnectApFragment.class.getName(), "onStart ssidName : " + ssidName);
        // The current network name contains one of the two markers, case-insensitively, so the
        // device AP is taken as joined. The dialog then goes straight to the socket (isLinked
        // false) with no password.
        if (ssidName.toLowerCase().contains("niview") || ssidName.toLowerCase().contains("syberia")) {
            showApDialog(ssidName, "", false);
        }
    }

    /**
     * Resetting scanErrorShown lets the next visible session show the error toast again.
     */
    @Override
    public void onStop() {
        UtilLog.debug(BindConnectApFragment.class.getName(), "onStop");
        dismissLoading();
        scanErrorShown = false;
        remoteView.onStop();
        super.onStop();
    }

    /**
     * Opens a single-image picker that copies the chosen file into the app sandbox. It decodes the
     * image with the scan kit in photo mode and feeds the result to scanResult as if it came from
     * the camera.
     */
    private void openGallery2() {
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setImageEngine(UtilGlideEngine.createGlideEngine()).setMaxSelectNum(1).setImageSpanCount(4).setSelectionMode(SelectModeConfig.SINGLE)
                .isPreviewImage(true)
                .isSelectZoomAnim(true)
                .setSandboxFileEngine((context, srcPath, mineType, call) -> {
                    if (call != null) {
                        // Pairs the source path with the path of its sandbox copy.
                        // getAvailablePath later returns the usable one.
                        call.onCallback(srcPath, SandboxTransformUtils.copyPathToSandbox(context, srcPath, mineType));
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if (binding == null) {
                            return;
                        }
                        // An empty selection only shows a toast. Scanning state is not touched.
                        if (result.size() == 0) {
                            UtilToast.show(getString(R.string.img_does_not_exist));
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(result.get(0).getAvailablePath());
                        // Photo mode is used because this is a still image, not a preview stream.
                        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).setPhotoMode(true).create();
                        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(getActivity(), bitmap, options);
                        // scanResult runs 200 ms later on the UI thread. The gallery result goes
                        // through the same gates as a camera frame, so an empty or null array ends
                        // in showScanError.
                        binding.rootLayout.postDelayed(() -> scanResult(hmsScans), 200);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 取消连接AP
     */
    private void cancelConnectAP() {
        // This stops polling, every disposable in disposables, the socket, the network request
        // and all pending handler tasks, including a delayed connectSocket or navigation, then
        // hides the loading mask.
        if (scanDispose != null && !scanDispose.isDisposed()) {
            // Stops the SSID poll so it cannot start a socket after the cancel.
            scanDispose.dispose();
        }
        //关闭掉socket
        disposeConnection();
        // Cleared here rather than in disposeConnection, so a new connectSocket can start later.
        isConnecting = false;
        //关掉NetworkCallback
        unregisterWifiCallback();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissLoading();
    }

    /**
     * 扫描结果
     *
     * @param hmsScans 结果集
     */
    private void scanResult(HmsScan[] hmsScans) {
        // Called for camera frames and for gallery decodes. Continuous scanning is paused on every
        // call. A return at either gate below leaves it paused until another path resumes it.
        if (binding == null) {
            return;
        }
        remoteView.pauseContinuouslyScan();
        UtilLog.debug(BindConnectApFragment.class.getName(), "scanResult tvConnectApBlurMask : " + binding.tvConnectApBlurMask.getVisibility() + " , isCanScan : " + isCanScan);
        // A visible mask means a connect is in progress, so the result is ignored.
        if (binding.tvConnectApBlurMask.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isCanScan) {
            return;
        }
        // The gate is claimed before any branch. Each path below reopens scanning itself:
        // showScanError after one second, or the connect steps on failure.
        isCanScan = false;

        //获取识别结果
        if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            String scanResult = hmsScans[0].getOriginalValue();
            UtilLog.debug(BindConnectApFragment.class.getName(), "onScanQRCodeSuccess : " + scanResult);
            if (scanResult == null) {
                showScanError();
            } else if (scanResult.contains("&apName=") && scanResult.contains("&apPwd=")) {
                // The name is the text between "&apName=" and "&apPwd=". The password is
                // everything after "&apPwd=", and 8 and 7 are the marker lengths. For example,
                // "k=1&apName=niview_01&apPwd=abc123" gives ssid "niview_01" and pwd "abc123".
                String ssid = scanResult.substring(scanResult.indexOf("&apName=") + 8, scanResult.indexOf("&apPwd="));
                String pwd = scanResult.substring(scanResult.indexOf("&apPwd=") + 7);
                // This value is used only in the log line below.
                String ssidName = UtilNetInfo.getWifiSsid(Utils.getApp().getApplicationContext());

                UtilLog.debug(BindConnectApFragment.class.getName(), "onScanQRCodeSuccess ssidName : " + ssidName + " , ssid : " + ssid);

                // Only names containing either marker, case-insensitively, go on to the connect
                // step. Any other QR payload counts as a scan error.
                if (!TextUtils.isEmpty(ssid) && (ssid.toLowerCase().contains("niview") || ssid.toLowerCase().contains("syberia"))) {
                    checkPermissionAndConnect(ssid, pwd);
                } else {
                    showScanError();
                }
            } else {
                showScanError();
            }
        } else {
            showScanError();
        }
    }

    /**
     * 显示WIFI连接弹框
     *
     * @param ssid     wifi名称
     * @param pwd      wifi密码
     * @param isLinked 为true时先连接该WIFI，否则直接建立socket连接
     */
    private void showApDialog(String ssid, String pwd, boolean isLinked) {
        // The dialog is reused, so each call replaces the message, which shows only the SSID, and
        // both listeners.
        if (dialogDes == null) {
            dialogDes = new DialogDes_1(getString(R.string.bind_wifi_mode_ap), "", true);
            dialogDes.setCountdownLabel(getString(R.string.ok));
        }
        dialogDes.setMessage(ssid);
        // The first listener reopens scanning and closes the dialog. The second either joins the
        // network (isLinked) or, when the phone is already on it, opens the socket after one
        // second.
        dialogDes.setButtonListeners(v -> {
            if (binding == null) {
                return;
            }
            isCanScan = true;
            remoteView.resumeContinuouslyScan();
            dialogDes.dismiss();
        }, v -> {
            if (isLinked) {
                checkPermissionAndConnect(ssid, pwd);
            } else {
                handler.postDelayed(() -> {
                    if (binding == null) {
                        return;
                    }
                    showLoading();
                    connectSocket();
                }, 1000);
            }
            dialogDes.dismiss();
        });
        // It is shown only when not already added, so a repeated onStart does not stack a second
        // copy. Scanning stays paused while it is up.
        if (!dialogDes.isAdded()) {
            isCanScan = false;
            remoteView.pauseContinuouslyScan();
            dialogDes.show(getChildFragmentManager(), BindConnectApFragment.class.getName());
        }
    }

    /**
     * UI changes are posted to the handler so they run on its looper. The mask's visibility
     * doubles as the busy flag read by scanResult.
     */
    private void showLoading() {
        handler.post(() -> {
            if (binding == null) {
                return;
            }
            // collectBg is still null if the blur task has not run yet. setBackground(null) then
            // just removes the background.
            binding.tvConnectApBlurMask.setBackground(collectBg);
            binding.tvConnectApBlurMask.setVisibility(View.VISIBLE);
            binding.loadingView.setVisibility(View.VISIBLE);
            binding.btnCancel.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Posted like showLoading, so it runs after any show posted earlier and the order is kept.
     * Once onDestroy has nulled the handler, the call does nothing.
     */
    private void dismissLoading() {
        if (handler != null) {
            handler.post(() -> {
                if (binding == null) {
                    return;
                }
                binding.btnCancel.setVisibility(View.GONE);
                binding.tvConnectApBlurMask.setVisibility(View.GONE);
                binding.loadingView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Calls within one second give one toast and schedule one resume. The flag is set after the
     * check, so the first call still posts the reset.
     */
    private void showScanError() {
        if (!scanErrorShown) {
            UtilToast.show(getString(R.string.bind_scan_error));
            handler.postDelayed(() -> {
                if (binding == null) {
                    return;
                }
                scanErrorShown = false;
                isCanScan = true;
                remoteView.resumeContinuouslyScan();
            }, 1000);
        }
        scanErrorShown = true;
    }

    /**
     * Sends the Wi-Fi credentials and account data to the device as one UTF-8 JSON object. It then
     * waits for a JSON reply whose integer "result" is 0 on success. The credentials come from the
     * host activity's BIND_SSID and BIND_PWD extras, not from the scanned AP password.
     */
    private void connectSocket() {
        if (isConnecting) {
            return;
        }
        isConnecting = true;
        if (utilSocket == null) {
            utilSocket = new UtilSocket();
        }
        // The cast assumes the host is BindActivity. getExtras and getUser are read inside the
        // chain.
        BindActivity activity = (BindActivity) getActivity();
        // One buffer is shared by receive, the receive predicate and the result handler. new
        // String(...).trim() strips the trailing zero bytes, because trim removes every char up to
        // U+0020.
        byte[] receiveBuffer = new byte[1024];
        int[] loop = new int[]{0, 0, 0};
        // loop holds one counter per retryUntil stage: connect, send and receive. A retry
        // resubscribes the whole chain, so the flatMaps reset only the connect counter, and the
        // limits are 15 connect attempts per pass, 3 sends and 3 receives. When a predicate
        // returns true, retrying stops and the error reaches the
        // error handler below.
        this.disposables.add(utilSocket
                .connect("192.168.120.1", 9990)
                .retryUntil(() -> {
                    // Each connect failure sleeps one second before the resubscribe. With a limit
                    // of 15, that is up to about 14 seconds of waiting before the error goes
                    // through.
                    loop[0]++;
                    if (loop[0] >= 15) {
                        UtilLog.debug(BindConnectApFragment.class.getName(), "connectTCP retryutil return true");
                        return true;
                    } else {
                        SystemClock.sleep(1000);
                        UtilLog.error(BindConnectApFragment.class.getName(), "connectTCP retryutil return false");
                        return false;
                    }
                })
                .flatMap(aBoolean -> {
                    loop[0] = 0;
                    Map<String, String> params = new HashMap<>();
                    String ssid = (String) activity.getExtras().get("BIND_SSID");
                    params.put("wifiName", ssid);
                    String password = (String) activity.getExtras().get("BIND_PWD");
                    params.put("wifiPwd", password);
                    String uid = String.valueOf(activity.getUser().getId());
                    params.put("uid", uid);
                    String timeZone = UtilTime.getTimeZone();
                    params.put("timeZone", timeZone);
                    String addTime = String.valueOf(System.currentTimeMillis());
                    activity.getExtras().put("ADD_TIME", addTime);
                    // The same millisecond time is also stored as ADD_TIME in the activity extras,
                    // so later screens can match this request.
                    params.put("time", addTime);
                    String language = String.valueOf(LanguageEnum.English.getLanguage());
                    // The language defaults to English. It is chosen by comparing the localized
                    // "save" label with its Chinese and Japanese texts.
                    if (getString(R.string.save).equals("保存")) {
                        language = String.valueOf(LanguageEnum.Chinese.getLanguage());
                    } else if (getString(R.string.save).equals("保存する")) {
                        language = String.valueOf(LanguageEnum.Japanese.ordinal());
                    }
                    params.put("language", language);
                    // The region defaults to "nc". Otherwise it is the last dash-separated part of
                    // the first dot-separated label of the second domain, so "a-b-eu.x.y" gives
                    // "eu".
                    String domain = "nc";
                    if (!TextUtils.isEmpty(UtilHttp.getInstance().getSecondDomain())) {
                        try {
                            String[] split = UtilHttp.getInstance().getSecondDomain().split("\\.");
                            String[] split2 = split[0].split("-");
                            domain = split2[split2.length - 1];
                        } catch (Exception e) {
                            // An exception while parsing leaves domain at "nc", so a region is
                            // always sent.
                            UtilLog.error(BindConnectApFragment.class.getName(), e.toString());
                        }
                    }
                    params.put("region", domain);
                    // The key order is not fixed, because the map is a HashMap.
                    JSONObject jsonObject = new JSONObject(params);
                    return utilSocket.send(jsonObject.toString().getBytes(StandardCharsets.UTF_8));
                })
                .observeOn(Schedulers.io())
                .retryUntil(() -> {
                    loop[1]++;
                    //最多3次
                    if (loop[1] >= 3) {
                        UtilLog.debug(BindConnectApFragment.class.getName(), "sendTCP retryutil return true");
                        return true;
                    } else {
                        SystemClock.sleep(500);
                        UtilLog.error(BindConnectApFragment.class.getName(), "sendTCP retryutil return false");
                        return false;
                    }
                })
                .flatMap(aBoolean -> {
                    loop[0] = 0;
                    return utilSocket.receive(receiveBuffer);
                })
                .retryUntil(() -> {
                    // Retrying also stops as soon as the buffer holds any non-blank text. A
                    // receive error after partial data then goes straight to the error handler.
                    String tcpResult = new String(receiveBuffer).trim();
                    loop[2]++;
                    //最多3次
                    if (loop[2] >= 3 || (!tcpResult.equals(""))) {
                        UtilLog.debug(BindConnectApFragment.class.getName(), "receiveTCP retryutil return true");
                        return true;
                    } else {
                        SystemClock.sleep(500);
                        UtilLog.error(BindConnectApFragment.class.getName(), "receiveTCP retryutil return false");
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(aBoolean -> {
                    String tcpResult = new String(receiveBuffer).trim();
                    UtilLog.debug(BindConnectApFragment.class.getName(), "sTCPResult : " + tcpResult);
                    if (binding == null) {
                        return;
                    }
                    try {
                        // The reply must parse as a JSON object with an integer "result". Any
                        // other text lands in the catch below.
                        JSONObject jsonObject = new JSONObject(tcpResult);
                        int code = jsonObject.getInt("result");
                        if (code == 0) {
                            // On success the socket and the network request are released first.
                            // After 500 ms the finish screen opens with BING_IS_AP set to true.
                            disposeConnection();
                            //关掉NetworkCallback
                            unregisterWifiCallback();
                            handler.postDelayed(() -> {
                                if (binding == null) {
                                    return;
                                }
                                dismissLoading();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("BING_IS_AP", true);
                                navigate(R.id.finish_bind_frag, bundle, getNavOptions());
                            }, 500);
                        } else {
                            // A non-zero code is added to the toast text.
                            dismissLoading();
                            UtilToast.show(getString(R.string.ap_scan_ap_error) + " : " + code);
                        }
                    } catch (Exception e) {
                        UtilLog.error(BindConnectApFragment.class.getName(), " sTCPResult json error : " + e.getMessage());
                        dismissLoading();
                        UtilToast.show(getString(R.string.ap_scan_ap_error));
                    }
                    // isConnecting is cleared on both the success and error paths so a later
                    // attempt can start. Returning early because binding is null leaves it set.
                    this.isConnecting = false;
                }, throwable -> {
                    // Reached once a retry predicate gives up. The socket is closed but kept for
                    // the next attempt.
                    UtilLog.error(BindConnectApFragment.class.getName(), " ap配网失败 : " + throwable.getMessage());
                    if (binding == null) {
                        return;
                    }
                    dismissLoading();
                    utilSocket.close();
                    UtilToast.show(getString(R.string.ap_scan_ap_error));
                    this.isConnecting = false;
                }));
    }

    /**
     * Asks the system to join the scanned WPA2 network. Callers reach this only on Q and later,
     * where WifiNetworkSpecifier exists.
     */
    @SuppressLint({"WifiManagerPotentialLeak", "MissingPermission"})
    private void connectViaSpecifier(String ssid, String pwd) {
        WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                .setSsid(ssid)
                .setWpa2Passphrase(pwd)//密码
                .build();
        // Removing the INTERNET capability lets a device AP with no internet access satisfy the
        // request.
        @SuppressLint("WrongConstant") NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .setNetworkSpecifier(specifier)
                .build();
        final ConnectivityManager connectivityManager = (ConnectivityManager) Utils.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any earlier callback is unregistered first, so at most one request is live.
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                UtilLog.debug(BindConnectApFragment.class.getName(), "NetworkCallback onAvailable ");
                // Binding the whole process routes the socket's traffic over the device AP.
                // unregisterWifiCallback undoes this with bindProcessToNetwork(null).
                connectivityManager.bindProcessToNetwork(network);
                if (binding == null) {
                    return;
                }
                // A running poll or socket attempt means a connect is already in progress, so a
                // repeated onAvailable does not start a second poll.
                if (isConnecting || (scanDispose != null && !scanDispose.isDisposed())) {
                    return;
                }
                showLoading();
                // Even after onAvailable, the SSID is polled before the socket starts, as on the
                // legacy path.
                pollWifiStatus(ssid);
            }

            @Override
            public void onUnavailable() {
                // The system could not provide the network. Scanning reopens, the SSID is shown in
                // the toast, and this callback is dropped.
                super.onUnavailable();
                UtilLog.debug(BindConnectApFragment.class.getName(), "NetworkCallback onUnavailable ");
                if (binding == null) {
                    return;
                }
                dismissLoading();
                isCanScan = true;
                remoteView.resumeContinuouslyScan();
                UtilToast.show(String.format(Locale.ENGLISH, getString(R.string.ap_scan_ap_connect_error), ssid));
                if (networkCallback != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    networkCallback = null;
                }
            }
        };
        UtilLog.debug(BindConnectApFragment.class.getName(), "connectivityManager requestNetwork");
        connectivityManager.requestNetwork(request, networkCallback);
    }


    /**
     * Restarts the one-second SSID poll. Any earlier poll is disposed first, so only one runs at a
     * time.
     */
    private void pollWifiStatus(String ssid) {
        if (scanDispose != null && !scanDispose.isDisposed()) {
            scanDispose.dispose();
        }
        // interval emits 0, 1, 2… starting one second after subscribe. The ticks are moved to the
        // main thread before checkWifiConnected runs.
        scanDispose = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> checkWifiConnected(ssid, aLong));
    }

    private void checkWifiConnected(String ssid, Long aLong) {
        if (binding == null) {
            return;
        }
        // A tick already queued before disposal can still arrive, so it is dropped here.
        if (scanDispose != null && scanDispose.isDisposed()) {
            return;
        }
        // Once connectSocket is running, the poll has nothing left to do.
        if (isConnecting) {
            if (scanDispose != null && !scanDispose.isDisposed()) {
                scanDispose.dispose();
            }
            return;
        }
        String ssidName = UtilNetInfo.getWifiSsid(Utils.getApp().getApplicationContext());
        String ip = UtilNetInfo.getIpAddress(Utils.getApp().getApplicationContext());
        UtilLog.debug(BindConnectApFragment.class.getName(), "checkWifiConnect ssidName : " + ssidName + " , ssid : " + ssid + " , ip : " + ip);
        // An exact name match stops the poll and starts the socket two seconds later.
        if (ssidName.equals(ssid)) {
            if (scanDispose != null && !scanDispose.isDisposed()) {
                scanDispose.dispose();
            }
            handler.postDelayed(() -> {
                if (binding == null) {
                    return;
                }
                showLoading();
                connectSocket();
            }, 2000);
        } else {
            // The tick value 20 arrives about 21 seconds after the poll starts. That is the
            // timeout: a toast, the mask hidden and scanning reopened.
            if (aLong >= 20) {
                UtilToast.show(String.format(Locale.ENGLISH, getString(R.string.ap_scan_ap_connect_error), ssid));
                dismissLoading();
                if (scanDispose != null && !scanDispose.isDisposed()) {
                    scanDispose.dispose();
                }
                isCanScan = true;
                remoteView.resumeContinuouslyScan();
            }
        }
    }

    /**
     * Requests location, plus nearby Wi-Fi devices on Tiramisu and later, then joins the network.
     * On Q and later it uses connectViaSpecifier, or the system panel if Wi-Fi is off. Earlier
     * releases use WifiManager's saved networks and then polling.
     */
    private void checkPermissionAndConnect(String ssid, String pwd) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES};
        } else {
            permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        }
        PermissionUtils.permission(permissions).callback((isAllGranted, granted, deniedForever, denied) -> {
            if (binding == null) {
                return;
            }
            // Without fine location this resumes scanning and returns silently. The toast below
            // appears only when fine location is granted but another requested permission is not.
            if (ContextCompat.checkSelfPermission(Utils.getApp().getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                isCanScan = true;
                remoteView.resumeContinuouslyScan();
                return;
            }
            if (isAllGranted) {
                WifiManager wifiManager = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                UtilLog.debug(BindConnectApFragment.class.getName(), "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT + " , ssid : " + ssid);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!wifiManager.isWifiEnabled()) {
                        UtilToast.show(getString(R.string.ap_scan_wifi_open_tips));
                        scanSsid = ssid;
                        scanPwd = pwd;
                        // With Wi-Fi off on Q and later, the system panel opens. The credentials
                        // wait in scanSsid and scanPwd for onActivityResult, and scanning stays
                        // paused.
                        startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 111);
                        return;
                    }
                    connectViaSpecifier(ssid, pwd);
                } else {
                    boolean isConnect = false;
                    showLoading();
                    if (!wifiManager.isWifiEnabled()) {
                        isConnect = wifiManager.setWifiEnabled(true);
                    } else {
                        isConnect = true;
                    }
                    if (isConnect) {
                        // Saved SSIDs are stored in double quotes, so the quotes are stripped
                        // before comparing with the scanned name.
                        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
                        WifiConfiguration oldConfiguration = null;
                        //判断是否连接过
                        for (WifiConfiguration configuration : configurations) {
                            if (configuration.SSID.replace("\"", "").equals(ssid)) {
                                oldConfiguration = configuration;
                                UtilLog.debug(BindConnectApFragment.class.getName(), "old configuration netId : " + configuration.networkId);
                                break;
                            }
                        }
                        // A new entry is built when no saved one matches or when the match is
                        // disabled. Otherwise the saved entry is reused.
                        if (oldConfiguration == null || oldConfiguration.status == WifiConfiguration.Status.DISABLED) {
                            WifiConfiguration configuration = new WifiConfiguration();
                            // 清空无用历史
                            configuration.allowedAuthAlgorithms.clear();
                            configuration.allowedGroupCiphers.clear();
                            configuration.allowedKeyManagement.clear();
                            configuration.allowedPairwiseCiphers.clear();
                            configuration.allowedProtocols.clear();
                            // 指定对应的SSID
                            configuration.status = WifiConfiguration.Status.ENABLED;
                            // The SSID is quoted, as WifiConfiguration expects for a text name.
                            configuration.SSID = "\"" + ssid + "\"";
                            //不需要密码的场景
                            if (TextUtils.isEmpty(pwd)) {
                                // An empty password makes an open network.
                                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            } else {
                                //以WPA加密的场景
                                configuration.preSharedKey = "\"" + pwd + "\"";
                                // A non-empty password gives WPA-PSK with a quoted passphrase,
                                // allowing both TKIP and CCMP. hiddenSSID makes the phone probe
                                // for the AP by name.
                                configuration.hiddenSSID = true;
                                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                                configuration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                                configuration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                                configuration.status = WifiConfiguration.Status.ENABLED;
                            }
                            int configurationNetId = wifiManager.addNetwork(configuration);
                            UtilLog.debug(BindConnectApFragment.class.getName(), "new configuration netId : " + configurationNetId);
                            // addNetwork returns the new id. Passing true to enableNetwork
                            // disables the other saved networks, so the phone moves to the device
                            // AP.
                            isConnect = wifiManager.enableNetwork(configurationNetId, true);
                            UtilLog.debug(BindConnectApFragment.class.getName(), "new configuration isConnect : " + isConnect);
                            if (!isConnect) {
                                UtilToast.show(String.format(Locale.ENGLISH, getString(R.string.ap_scan_ap_connect_error), ssid));
                                dismissLoading();
                                return;
                            }
                            pollWifiStatus(ssid);
                        } else {
                            // A non-empty scanned password replaces the saved key on the reused
                            // entry before it is enabled.
                            if (!TextUtils.isEmpty(pwd)) {
                                oldConfiguration.preSharedKey = "\"" + pwd + "\"";
                            }
                            isConnect = wifiManager.enableNetwork(oldConfiguration.networkId, true);
                            UtilLog.debug(BindConnectApFragment.class.getName(), "old configuration isConnect : " + isConnect);
                            if (!isConnect) {
                                UtilToast.show(String.format(Locale.ENGLISH, getString(R.string.ap_scan_ap_connect_error), ssid));
                                dismissLoading();
                                return;
                            }
                            pollWifiStatus(ssid);
                        }
                    } else {
                        UtilToast.show(getString(R.string.ap_scan_wifi_open_tips));
                        dismissLoading();
                        isCanScan = true;
                        remoteView.resumeContinuouslyScan();
                    }
                }
            } else {
                // Reached when fine location is granted but another requested permission is not.
                UtilToast.show(getString(R.string.bind_request_location_permission));
                isCanScan = true;
                remoteView.resumeContinuouslyScan();
            }
        }).request();
    }

    /**
     * Does nothing when no callback is registered, so repeated calls from cancel, success and
     * onDestroy do nothing extra.
     */
    private void unregisterWifiCallback() {
        if (networkCallback != null) {
            ((ConnectivityManager) Utils.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            ((ConnectivityManager) Utils.getApp().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).bindProcessToNetwork(null);
            networkCallback = null;
        }
    }

    /**
     * Calls clear() on the shared disposables, which stops connectSocket's chain, and closes the
     * socket. Resetting isConnecting is left to the callers.
     */
    private void disposeConnection() {
        //关闭掉socket
        this.disposables.clear();
        if (utilSocket != null) {
            utilSocket.close();
        }
    }
}
