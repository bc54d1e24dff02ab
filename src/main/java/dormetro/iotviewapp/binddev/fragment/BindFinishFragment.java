/*
 * Runs the last step of binding a device. It has a one-second progress ticker, a poll that asks
 * the server whether the device has been bound, and the dialogs that end the flow. initView starts
 * the ticker. In AP mode polling waits until past tick 5 and a successful requestStatus check;
 * otherwise polling begins at once. Each poll tick calls requestBind, whose response does one of
 * three things: it reports an error now, it stays silent until the last poll, or it sets
 * deviceFound and starts a fast ticker that fills the bar and opens a naming dialog.
 * submitBindInfo sends the chosen name and finishes the activity.
 */
package dormetro.iotviewapp.binddev.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import libp.camera.data.data.Device;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.player.NIot;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;
import libp.camera.tool.UtilLog;
import libp.camera.tool.UtilSharedPre;
import libp.camera.tool.UtilToast;
import libp.camera.tool.UtilToolBar;
import libp.camera.tool.def.DefNetState;

import org.json.JSONObject;

import dormetro.iotviewapp.binddev.R;
import dormetro.iotviewapp.binddev.activity.BindActivity;
import dormetro.iotviewapp.binddev.databinding.BindFragFinishBinding;

import talteto.iotview.com.ComBindFrag;
import talteto.iotview.com.ui.DialogConfirm;
import talteto.iotview.com.ui.DialogInput;

public class BindFinishFragment extends ComBindFrag<BindFragFinishBinding> {
    /**
     * One-second ticker started in initView that shows elapsed seconds as progress and reports
     * failure when the view reaches 100 percent. It is disposed once a device is found, on
     * failure, or in onDestroy.
     */
    private Disposable progressDisposable;
    private final int maxProgress = 100;
    /**
     * 10 ms ticker that animates the progress to 100 after a successful bind response, then opens
     * the naming dialog.
     */
    private Disposable resultDisposable;
    /**
     * Bind-status poll, sending one request every 5 seconds for ticks 0 to 8. It is disposed on
     * its last tick, on a decisive server answer, or when a device is found.
     */
    private Disposable pollDisposable;
    private DialogConfirm confirmDialog;
    private DialogInput inputDialog;
    /**
     * Keeps startPolling from being run twice by the progress ticker or by requestStatus.
     */
    private boolean pollingStarted = false;
    /**
     * Set by the first successful bind response; the progress ticker disposes itself on its next
     * tick when it sees this.
     */
    private boolean deviceFound = false;
    /**
     * True while a checkConnection request is in flight, so the one-second ticker does not stack
     * requests.
     */
    private boolean requesting = false;

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.bind_frag_finish;
    }

    @Override
    public void initView(Bundle args) {
        UtilToolBar.initToolBar(binding.toolbar, 255, true);
        super.initView(args);
        BindActivity activity = (BindActivity) getActivity();
        // BING_IS_AP selects AP mode, where polling waits for a connection check; a missing flag
        // means polling starts on the first tick.
        boolean bindAP = getArguments().getBoolean("BING_IS_AP", false);
        binding.progressView.setProgress(0);
        // interval emits 0 after one second, then 1, 2, and so on, so the bar shows seconds
        // elapsed; for example, seven seconds in, along is 6.
        progressDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(along -> {
                    if (binding == null) {
                        return;
                    }
                    //如果已經綁定成功 會dispose
                    if (progressDisposable != null && progressDisposable.isDisposed()) {
                        return;
                    }
                    // Once a device is found the fast ticker owns the progress bar, so this ticker
                    // stops instead of overwriting it or reporting failure.
                    if (deviceFound) {
                        if (progressDisposable != null && !progressDisposable.isDisposed())
                            progressDisposable.dispose();
                        return;
                    }
                    // Reaching 100 percent without a found device means the wait ran out, so the
                    // bind is reported as failed.
                    if (binding.progressView.getPercent() >= 100) {
                        showBindFailure();
                    } else {
                        binding.progressView.setProgress(along.intValue());
                        if (bindAP) {
                            // From tick 6, about seven seconds in, every tick retries the
                            // connection check until polling starts; requestStatus itself drops
                            // overlapping calls.
                            if ((along.intValue() > 5) && !pollingStarted) {
                                int netState = DefNetState.getNetState(Utils.getApp().getApplicationContext());
                                // Net states 0 and 1 skip this tick; the check is only sent when
                                // DefNetState reports some other state.
                                if (netState == 1 || netState == 0) {
                                } else {
                                    requestStatus();
                                }
                            }
                        } else {
                            // Non-AP mode begins polling on the first tick.
                            if (pollingStarted) {
                            } else {
                                startPolling();
                            }
                        }
                    }
                });
        binding.ivBack.setOnClickListener(v -> {
            if (activity == null) return;
            activity.onBackPressed();
        });
    }

    /**
     * Sends one checkBind request for poll tick along, with the user id and the ADD_TIME extra as
     * an AES-encrypted JSON payload. Tick 8 is the last poll, so several branches only report
     * failure when along is at least 8.
     */
    private void requestBind(long along) {
        BindActivity activity = (BindActivity) getActivity();
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", String.valueOf(activity.getUser().getId()));
        map.put("time", (String) activity.getExtras().get("ADD_TIME"));
        String param = UtilAes.encrypt(UtilGson.toJson(map));
        HttpObserver observer = new HttpObserver(getActivity(), false) {

            // Runs every 10 ms after a device is found and raises the bar by one per call. When
            // the bar reaches 100 percent it stops itself, registers the device and asks the user
            // to name it.
            private void checkProgress(Device scannedDevice, BindActivity activity, Long along_check) {
                if (binding == null) {
                    return;
                }
                if (binding.progressView.getPercent() >= 100) {
                    // The disposed check lets the completion branch run only once, even if another
                    // tick is already queued.
                    if (resultDisposable != null) {
                        if (resultDisposable.isDisposed())
                            return;
                        resultDisposable.dispose();
                    }
                    // The device is only added to NIot when both its token and its tid are
                    // present.
                    if (!TextUtils.isEmpty(scannedDevice.devToken) && !TextUtils.isEmpty(scannedDevice.getTid())) {
                        NIot.addDevice(scannedDevice.devToken, scannedDevice.getTid());
                    }
                    String deviceName = "";
                     // A 'D' or 'd' as the third character of the device type picks the doorbell
                     // default name; any other character picks the camera name.
                     if (scannedDevice.getDevType().charAt(2) == 'D' || scannedDevice.getDevType().charAt(2) == 'd') {
                        deviceName = getString(R.string.smart_doorbell);
                    } else {
                        deviceName = getString(R.string.smart_camera);
                    }
                    // The dialog is created once and reused, and the show call is skipped while it
                    // is already added.
                    if (inputDialog == null)
                        inputDialog = new DialogInput(getString(R.string.bind_success), deviceName, false);
                    inputDialog.setHighlighted(true);
                    inputDialog.setViewClickListener(view -> {
                        String input = inputDialog.getInput();
                        // An empty entry falls back to the hint text, so the default device name
                        // is submitted.
                        if (TextUtils.isEmpty(input)) {
                            input = inputDialog.getHintText();
                        }
                        submitBindInfo(String.valueOf(scannedDevice.getId()), input);
                    });
                    if (!inputDialog.isAdded())
                        inputDialog.show(getChildFragmentManager(), BindQRImgFifthFragment.class.getName());
                    // The Wi-Fi SSID and password from the activity extras are stored only once
                    // the bind has succeeded.
                    UtilSharedPre.saveWifi((String) activity.getExtras().get("BIND_SSID"), (String) activity.getExtras().get("BIND_PWD"));
                } else {
                    binding.progressView.setProgress(binding.progressView.getProgress() + 1);
                }
            }

            @Override
            public boolean shouldShowErrorToast() {
                // Request errors before the last poll tick show nothing and wait for the next
                // poll; an error on tick 8 shows the generic failure dialog.
                if (along >= 8L) {
                    showResultDialog(getString(R.string.bind_failed_normal), null);
                }
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                // null: the dialog only shows once polling ends; non-null: it shows now
                String copyStr = null;
                String alertStr = null;
                // A -401 response stops polling and leaves this handler without showing a dialog.
                if (httpBody.code == -401) {
                    if (pollDisposable != null) {
                        if (!pollDisposable.isDisposed())
                            pollDisposable.dispose();
                    }
                    return;
                }
                if (httpBody.code != 0) {
                    alertStr = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.bind_failed_normal), httpBody.code);
                    // An empty but non-null copyStr marks these codes as final: polling stops and
                    // the dialog shows now with a plain close button. Only the last else branch
                    // resets it to null, which keeps polling.
                    copyStr = "";
                    if (httpBody.code == -4022) {
                        alertStr = getString(R.string.http_code_4022);
                    } else if (httpBody.code == -4026) {
                        // -4026 carries a JSON body with NID and ACCOUNT; if parsing fails, the
                        // raw data is shown instead. In both cases the raw data is copied to the
                        // clipboard and offered again through the dialog's copy button.
                        try {
                            JSONObject object = new JSONObject((String) httpBody.data);
                            String acc = object.getString("NID");
                            String trueName = object.getString("ACCOUNT");
                            alertStr = String.format(Locale.ENGLISH, getString(R.string.http_code_4026), trueName) + " : " + acc + getString(R.string.copied_to_clipboard);
                        } catch (Exception ex) {
                            UtilLog.error(BindFinishFragment.class.getName(),ex.toString());
                            alertStr = String.format(Locale.ENGLISH, getString(R.string.http_code_4026), "") + " : " + (String) httpBody.data + getString(R.string.copied_to_clipboard);
                        }
                        ClipboardUtils.copyText((CharSequence) httpBody.data);
                        copyStr = (String) httpBody.data;
                    } else if (httpBody.code == -4023) {
                        alertStr = getString(R.string.http_code_4023);
                    } else if (httpBody.code == -4056) {
                        alertStr = getString(R.string.http_code_4056);
                    } else if (httpBody.code == -303) {
                        alertStr = getString(R.string.http_code_303);
                    } else if (httpBody.code == -304 || httpBody.code == -305 || httpBody.code == -306 || httpBody.code == -307) {
                        alertStr = String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_304_5_6_7), httpBody.code);
                    } else if (httpBody.code == -1003) {
                        UtilLog.debug(BindFinishFragment.class.getName(), "bind httpBody : " + httpBody);
                        // If data holds an activation code, a clearActiveCode request is sent with
                        // that code encrypted, polling stops, and the clear observer shows the
                        // outcome. Without data, the code is reported like any other failure.
                        if (httpBody.data != null) {
                            //把上次造成無法註冊的激活碼清除
                            HttpObserver nidClearObserver = new HttpObserver(getActivity(), true) {
                                @Override
                                public void onNext(HttpBody clearHttpBody) {
                                    super.onNext(clearHttpBody);
                                    if (clearHttpBody.code == -401
                                        ){
                                        return;
                                    }
                                    if (clearHttpBody.code == 0) {
                                        showResultDialog(getString(R.string.cleardeviceactivecode), null);
                                    } else {
                                        // This message reports the original -1003 code and data
                                        // from the bind response, not the clear request's own
                                        // code.
                                        showResultDialog(String.format(Locale.ENGLISH, "%s : %d - %s",
                                                getString(R.string.bind_failed), httpBody.code, httpBody.data == null ? "" : httpBody.data), null);
                                    }

                                }
                            };
                            disposables.add(nidClearObserver);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("nid", UtilAes.encrypt((String) httpBody.data));
                            String nidParam = UtilAes.encrypt(UtilGson.toJson(map));
                            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().clearActiveCode(UtilHttp.getInstance().wrapData(nidParam)), nidClearObserver, 1);
                            if (pollDisposable != null) {
                                if (!pollDisposable.isDisposed())
                                    pollDisposable.dispose();
                            }
                            return;
                        }
                        alertStr = String.format(Locale.ENGLISH, "%s : %d - %s",
                                getString(R.string.bind_failed), httpBody.code, httpBody.data == null ? "" : httpBody.data);
                    } else {
                        // Unlisted codes are treated as not yet bound and left to the next poll.
                        copyStr = null;
                    }
                } else {
                    // A success code with a parseable Device ends polling and hands over to
                    // checkProgress. If parsing gives null, the response is treated like an
                    // unlisted code.
                    Device scannedDevice = UtilGson.fromJson((String) httpBody.data, Device.class);
                    if (scannedDevice != null) {
                        deviceFound = true;
                        if (pollDisposable != null) {
                            if (!pollDisposable.isDisposed())
                                pollDisposable.dispose();
                        }
                        resultDisposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(along_check -> checkProgress(scannedDevice, activity, along_check));
                        return;
                    }
                }
                if (copyStr != null) {
                    if (pollDisposable != null) {
                        if (!pollDisposable.isDisposed())
                            pollDisposable.dispose();
                    }
                }
                // On the last poll tick a still-pending result is reported with the http_code_4023
                // message; for example, tick 8 with an unlisted code or a null device.
                if (copyStr == null && along >= 8L) {
                    alertStr = getString(R.string.http_code_4023);
                }
                // Before tick 8 a pending result shows nothing, so the next poll gets its chance.
                if (copyStr == null && along < 8L) {
                } else {
                    showResultDialog(alertStr, copyStr);
                }
            }

        };
        disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().checkBind(UtilHttp.getInstance().wrapData(param)), observer, 0);

    }

    /**
     * Starts the 5-second bind poll: the first request goes out at once, and the ninth, 40 seconds
     * later, is the last.
     */
    private void startPolling() {

        if (pollDisposable != null) {
            if (pollDisposable.isDisposed())
                pollDisposable.dispose();
        }
        pollDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(along -> {
                    if (binding == null) {
                        return;
                    }
                    UtilLog.debug(BindFinishFragment.class.getName(), "bindDisposable along : " + along);

                    // A tick already queued when polling was disposed is skipped.
                    if (pollDisposable != null) {
                        if (pollDisposable.isDisposed())
                            return;
                    }
                    requestBind(along);

                    // Disposing after requestBind means tick 8 still sends its request, and the
                    // response handlers treat it as the final attempt.
                    if (along >= 8) {
                        if (pollDisposable != null) {
                            if (!pollDisposable.isDisposed())
                                pollDisposable.dispose();
                        }
                    }
                });
        // With the flag set, later progress ticks and requestStatus responses do not start a
        // second poll.
        pollingStarted = true;
    }

    /**
     * AP-mode connection check with empty arguments. Any response other than -401 starts polling;
     * errors and -401 only clear the busy flag, so the next progress tick tries again.
     */
    private void requestStatus() {
        if (requesting) return;
        requesting = true;
        HttpObserver observer = new HttpObserver(getActivity(), false) {
            @Override
            public boolean shouldShowErrorToast() {
                // Clearing the flag on error lets the one-second ticker send the check again.
                requesting = false;
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                requesting = false;
                if (httpBody.code == -401){
                    return;
                }
                if (pollingStarted) {

                } else {
                    startPolling();
                }
            }
        };
        disposables.add(observer);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().checkConnection("", ""), observer, 0);

    }

    /**
     * Stops all three tickers and dismisses both dialogs, so the timers stop firing and the
     * dialogs do not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pollDisposable != null) {
            if (!pollDisposable.isDisposed())
                pollDisposable.dispose();
        }
        if (progressDisposable != null) {
            if (!progressDisposable.isDisposed())
                progressDisposable.dispose();
        }
        if (resultDisposable != null) {
            if (!resultDisposable.isDisposed())
                resultDisposable.dispose();
        }
        if (confirmDialog != null) {
            if (confirmDialog.isAdded())
                confirmDialog.dismiss();
        }
        if (inputDialog != null) {
            if (inputDialog.isAdded())
                inputDialog.dismiss();
        }
    }

    /**
     * Every exit through this dialog finishes the activity. A non-empty copy value turns the
     * confirm button into a copy action that puts the value on the clipboard first; null or empty
     * gives a plain button.
     */
    private void showResultDialog(String message, String copy) {
        if (confirmDialog == null) {
            confirmDialog = new DialogConfirm(getString(R.string.bind_failed), message, false);
        }
        if (!TextUtils.isEmpty(copy)) {
            confirmDialog.setConfirmText(getString(R.string.copy));
            confirmDialog.setViewClick(view -> {
                ClipboardUtils.copyText(copy);
                UtilToast.show(getString(R.string.copied_to_clipboard));
                getActivity().finish();
            });
        } else {
            confirmDialog.setConfirmText("");
            confirmDialog.setViewClick(view -> getActivity().finish());
        }
        if (!confirmDialog.isAdded())
            confirmDialog.show(getChildFragmentManager(), BindQRImgFifthFragment.class.getName());
    }

    /**
     * Stops the progress ticker so the failure is reported once, then shows the generic failure
     * message.
     */
    private void showBindFailure() {
        if (progressDisposable != null) {
            if (!progressDisposable.isDisposed())
                progressDisposable.dispose();
        }
        showResultDialog(getString(R.string.bind_failed_normal), null);
    }

    /**
     * Saves the user's name for the bound device, sending the id and name AES-encrypted. Success,
     * other error codes and request errors all set result 2 and finish the activity; -429 only
     * shows a toast and leaves the naming dialog open for another try.
     */
    private void submitBindInfo(String id, String deviceName) {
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
                if (httpBody.code == -401){
                    return;
                }
                if (httpBody.code == -429) {
                    UtilToast.show(getString(R.string.http_code_429));
                } else {
                    getActivity().setResult(2);
                    getActivity().finish();
                    if (httpBody.code != 0)
                        UtilToast.show(String.format(Locale.ENGLISH, "%s : %d", getString(R.string.http_code_other_1), httpBody.code));
                }
            }
        };
        disposables.add(observer);
        String idEncod = UtilAes.encrypt(id);
        String trueNameEncod = UtilAes.encrypt(deviceName);
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().updateDeviceName(idEncod, trueNameEncod), observer, 1);
        // Keeps pollingStarted set so no further poll is started from this fragment.
        pollingStarted = true;
    }


}
