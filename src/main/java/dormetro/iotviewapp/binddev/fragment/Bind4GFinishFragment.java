/*
 * Finishes binding a cellular device. A one-second ticker advances a progress view, and on its
 * first tick it sends one encrypted query with the nid and devtype from the fragment arguments. If
 * the server returns a Device, the deviceFound flag stops that ticker and a 10 ms ticker fills the
 * progress to the maximum. It then registers the device with NIot and opens a naming dialog, whose
 * confirm sends updateDeviceName and finishes the activity with result 2. An error code, or the
 * one-second ticker reaching the maximum, shows a reused failure dialog that finishes the
 * activity; onDestroy disposes both tickers and dismisses the dialogs.
 */
package dormetro.iotviewapp.binddev.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ClipboardUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import libp.camera.data.data.Device;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilToast;
import libp.camera.tool.UtilToolBar;

import org.json.JSONObject;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.databinding.BindFragFinishBinding;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogConfirm;
import talteto.iotview.com.ui.DialogInput;

public class Bind4GFinishFragment extends ComBindFrag<BindFragFinishBinding> {
    /**
     * Limit compared with the progress view's percent. The one-second ticker treats reaching it as
     * a timeout; the fill ticker treats it as done.
     */
    private final int maxProgress = 100;
    /**
     * Disposed when a device is found, on timeout, on an error code from the query, and in
     * onDestroy.
     */
    private Disposable timerDisposable;
    /**
     * Created only after the query returns a parsable Device.
     */
    private Disposable progressDisposable;
    /**
     * Stays true until the query is sent, so only one query is made; later ticks only move the
     * progress.
     */
    private boolean needsRequest = true;
    /**
     * A value of 1 selects queryBindDevice and 2 selects queryBindDeviceOther. Any other value
     * sends nothing, so the ticker runs on until the timeout dialog.
     */
    private int bindPosition;
    /**
     * Set by the query callback; the next timer tick reads it and stops the timer, leaving the
     * fill ticker as the only writer of progress.
     */
    private boolean deviceFound = false;
    /**
     * Built once and reused; each showFailDialog call rewires its button.
     */
    private DialogConfirm failDialog;
    private DialogInput successDialog;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_finish;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        UtilToolBar.initToolBar(binding.toolbar, 255, true);
        super.initView(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be supplied. A missing key gives 0, which sends no query.
        bindPosition = bundle.getInt("BING_POSITION", 0);
        binding.progressView.setProgress(0);

        // interval emits 0, 1, 2… with the first value after one second. Results are moved to the
        // main thread because the handler touches views.
        timerDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick);

        View.OnClickListener listener = this::goBack;
        binding.ivBack.setOnClickListener(listener);
    }

    /**
     * Routes the toolbar back arrow through the activity's own back handling.
     */
    private void goBack(View view) {
        BindActivity bindActivity = (BindActivity) getActivity();
        bindActivity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing both tickers stops callbacks that would read binding or show dialogs after
        // destruction.
        if (null != timerDisposable && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        if (null != progressDisposable && !progressDisposable.isDisposed()) {
            progressDisposable.dispose();
        }
        // Dismisses only dialogs that are currently attached.
        if (null != failDialog && failDialog.isAdded()) {
            failDialog.dismiss();
        }
        if (null != successDialog && successDialog.isAdded()) {
            successDialog.dismiss();
        }
    }

    private void onTimerTick(Long aLong) {
        // Ticks can arrive after the view binding is gone.
        if (null == binding) {
            return;
        }
        // A tick already queued on the main thread may run after dispose; this drops it.
        if (null != timerDisposable && timerDisposable.isDisposed()) {
            return;
        }
        // The fill ticker owns progress from here on, so this tick only stops the timer.
        if (deviceFound) {
            if (null != timerDisposable && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            return;
        }
        // Timeout: the query never produced a device, so the generic failure dialog is shown.
        if (binding.progressView.getPercent() >= maxProgress) {
            if (null != timerDisposable && !timerDisposable.isDisposed()) {
                timerDisposable.dispose();
            }
            showFailDialog(getString(R.string.bind_failed_normal), null);
            return;
        }
        // Progress equals the tick index; for example, the sixth tick carries 5 and sets progress
        // to 5.
        binding.progressView.setProgress(aLong.intValue());
        if (needsRequest) {
            requestDeviceInfo();
        }
    }

    private void requestDeviceInfo() {
        BindActivity bindActivity = (BindActivity) getActivity();
        HttpObserver observer = new HttpObserver(getActivity(), false) {

            @Override
            public boolean shouldShowErrorToast() {
                showFailDialog(getString(R.string.bind_failed_normal), null);
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                // Code -401 returns without a dialog, leaving handling to super.onNext.
                if (httpBody.code == -401) {
                    return;
                }
                boolean isSucc = false;
                // Success needs code 0 and data that parses into a Device. A null parse falls
                // through to the failure path with the message "… : 0".
                if (httpBody.code == 0) {
                    Device deviceInfo = (Device) UtilGson.fromJson((String) httpBody.data, Device.class);
                    if (null != deviceInfo) {
                        isSucc = true;
                        deviceFound = true;
                        // Ticks every 10 ms so the bar visibly fills to the limit before the
                        // success dialog opens.
                        progressDisposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((Long aLong1) -> checkProgress(deviceInfo, aLong1));
                    }
                }
                if (!isSucc) {
                    // Default text for codes without a case below; code -9, for example, gives
                    // "<failed text> : -9".
                    String errorMsg = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.bind_failed_normal), httpBody.code);
                    String copyContent = null;
                    if (httpBody.code == -4022) {
                        errorMsg = getString(R.string.http_code_4022);
                    } else if (httpBody.code == -4026) {
                        // Code -4026 expects JSON with NID and ACCOUNT to fill the message. On any
                        // parse error it falls back to the raw data and an empty account. Either
                        // way the raw data is copied and passed on so the dialog gets a copy
                        // button.
                        try {
                            JSONObject jsonObject = new JSONObject((String) httpBody.data);
                            String nid = jsonObject.getString("NID");
                            String account = jsonObject.getString("ACCOUNT");
                            errorMsg = String.format(Locale.ENGLISH, getString(R.string.http_code_4026), account) + " : " + nid + getString(R.string.copied_to_clipboard);
                        } catch (Exception excp) {
                            UtilLog.debug(BindFinishFragment.class.getName(), excp.toString());
                            errorMsg = String.format(Locale.ENGLISH, getString(R.string.http_code_4026), "") + " : " + (String) httpBody.data + getString(R.string.copied_to_clipboard);
                        }
                        ClipboardUtils.copyText((String) httpBody.data);
                        copyContent = (String) httpBody.data;
                    } else if (httpBody.code == -4046) {
                        errorMsg = getString(R.string.http_code_4046);
                    } else if (httpBody.code == -4023) {
                        errorMsg = getString(R.string.http_code_4023);
                    } else if (httpBody.code == -303) {
                        errorMsg = getString(R.string.http_code_303);
                    } else if (httpBody.code == -304 ||
                            httpBody.code == -305 ||
                            httpBody.code == -306 ||
                            httpBody.code == -307
                    ) {
                        errorMsg = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_304_5_6_7), httpBody.code);
                    } else if (httpBody.code == -429) {
                        // Codes -429 and -4056 only add a toast; the failure dialog still shows
                        // the default message.
                        UtilToast.show(getString(R.string.http_code_429));
                    } else if (httpBody.code == -4056) {
                        UtilToast.show(getString(R.string.http_code_4056));
                    }

                    // Stopping the timer keeps it from timing out and showing the failure dialog
                    // again.
                    if (null != timerDisposable && !timerDisposable.isDisposed()) {
                        timerDisposable.dispose();
                    }
                    showFailDialog(errorMsg, copyContent);
                }
            }

            private void checkProgress(Device deviceInfo, Long aLong) {
                // Once the percent reaches the limit, the first tick disposes the ticker. Ticks
                // already queued see isDisposed and return, so the success dialog opens once.
                if (binding.progressView.getPercent() >= maxProgress) {
                    if (null != progressDisposable) {
                        if (progressDisposable.isDisposed()) {
                            return;
                        }
                        progressDisposable.dispose();
                    }

                    // Registers with NIot only when both the token and the tid are non-empty.
                    if (!TextUtils.isEmpty(deviceInfo.devToken) && !TextUtils.isEmpty(deviceInfo.getTid())) {
                        NIot.addDevice(deviceInfo.devToken, deviceInfo.getTid());
                    }

                    String success;
                    // The third character of the device type, in either case 'd' or 'D', picks the
                    // doorbell label over the camera label. The type must therefore be at least
                    // three characters long.
                    if (deviceInfo.getDevType().charAt(2) == 'd' || deviceInfo.getDevType().charAt(2) == 'D') {
                        success = getString(R.string.smart_doorbell);
                    } else {
                        success = getString(R.string.smart_camera);
                    }
                    if (null == successDialog) {
                        successDialog = new DialogInput(getString(R.string.bind_success), success, false);
                    }
                    successDialog.setHighlighted(true);
                    // An empty input falls back to the dialog's hint text, so a name is always
                    // submitted.
                    successDialog.setViewClickListener((View view) -> {
                        String deviceName = successDialog.getInput();
                        if (TextUtils.isEmpty(deviceName)) {
                            deviceName = successDialog.getHintText();
                        }
                        submitBind(String.valueOf(deviceInfo.getId()), deviceName);
                    });
                    // Prevents adding the dialog a second time if it is already shown.
                    if (!successDialog.isAdded()) {
                        successDialog.show(getChildFragmentManager(), BindQRImgFifthFragment.class.getName());
                    }
                } else {
                    // Adds 1 per tick, so progress rises about 100 per second.
                    binding.progressView.setProgress(binding.progressView.getProgress() + 1);
                }
            }
        };
        // Registered in the shared disposables so the request can be cleaned up with the fragment.
        disposables.add(observer);
        Map<String, String> map = new HashMap<>();
        String nid = getArguments().getString("BING_NID", "");
        String devType = getArguments().getString("BING_DEVTYPE", "");
        // The user id and access id come from the hosting activity; nid and devtype default to
        // empty strings.
        map.put("uid", String.valueOf(bindActivity.getUser().getId()));
        map.put("accessId", String.valueOf(bindActivity.getUser().getTAccessId()));
        map.put("nid", nid);
        map.put("devtype", devType);

        String jsonSrc = UtilGson.toJson(map);
        // The JSON map is AES-encrypted, then wrapped by UtilHttp before it is sent.
        String jsonEnc = UtilAes.encrypt(jsonSrc);
        if (bindPosition == 1) {
            // A retry count of 0 is passed, so the query is subscribed without extra attempts.
            UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().queryBindDevice(UtilHttp.getInstance().wrapData(jsonEnc)),
                    observer,
                    0
            );
        } else if (bindPosition == 2) {
            UtilHttp.getInstance().subscribeWithRetry(
                    UtilHttp.getInstance().getApi().queryBindDeviceOther(UtilHttp.getInstance().wrapData(jsonEnc)),
                    observer,
                    0
            );
        }
        needsRequest = false;
    }

    private void showFailDialog(String errorMsg, String copyContent) {
        // The message is fixed when the dialog is first built; later calls change only the button.
        if (null == failDialog) {
            failDialog = new DialogConfirm(getString(R.string.bind_failed), errorMsg, false);
        }
        // With copy content, the button is labelled copy, copies the text and finishes. Otherwise
        // the confirm text is empty and a click finishes the activity.
        if (!TextUtils.isEmpty(copyContent)) {
            failDialog.setConfirmText(getString(R.string.copy));
            failDialog.setViewClick((View view) -> copyAndFinish(copyContent, view));
        } else {
            failDialog.setConfirmText("");
            failDialog.setViewClick((View view) -> finishActivity(view));
        }
        // Avoids showing an attached dialog twice.
        if (!failDialog.isAdded()) {
            failDialog.show(getChildFragmentManager(), BindQRImgFifthFragment.class.getName());
        }
    }

    private void copyAndFinish(String copyContent, View view) {
        // Copies the same text again at click time, then confirms with a toast.
        ClipboardUtils.copyText(copyContent);
        UtilToast.show(getString(R.string.copied_to_clipboard));
        getActivity().finish();
    }

    private void finishActivity(View view) {
        getActivity().finish();
    }

    private void submitBind(String devId, String deviceName) {
        // The error path also sets result 2 and finishes, adding a generic toast.
        HttpObserver observer = new HttpObserver(getActivity(), true) {
            @Override
            public boolean shouldShowErrorToast() {
                getActivity().setResult(2);
                getActivity().finish();
                UtilToast.show(getString(R.string.http_code_other_1));
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                if (httpBody.code == -401) {
                    return;
                }
                // Code -429 shows a toast and returns without finishing, leaving the naming dialog
                // open for another try.
                if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                    return;
                }
                // Any other response ends the flow with result 2; a non-zero code also shows a
                // toast that includes the code.
                getActivity().setResult(2);
                getActivity().finish();
                if (httpBody.code != 0) {
                    UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                }
            }
        };
        disposables.add(observer);
        // The id and the name are encrypted separately and passed as two arguments, with a retry
        // count of 1.
        devId = UtilAes.encrypt(devId);
        deviceName = UtilAes.encrypt(deviceName);
        UtilHttp.getInstance().subscribeWithRetry(
                UtilHttp.getInstance().getApi().updateDeviceName(devId, deviceName),
                observer,
                1
        );
        needsRequest = false;
    }
}
