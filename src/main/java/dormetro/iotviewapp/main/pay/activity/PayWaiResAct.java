/*
 * Shows the outcome of a cloud-package payment and, for a reported success, asks the server to
 * confirm it before filling in order details. onCreate reads the device, user and payment extras.
 * A failed payment shows the error state at once. A reported success runs queryPayResult after a
 * short delay; it builds an AES-encrypted request from the package JSON and stored fields, and its
 * observer switches the screen to the success, refund or warning state. On confirmed success it
 * also closes the stream preview activities, and the done and close buttons finish the purchase
 * web page too.
 */
package dormetro.iotviewapp.main.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import libp.camera.data.data.Order;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilConst;
import libp.camera.tool.UtilGson;

import org.json.JSONObject;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActPayResBinding;
import dormetro.iotviewapp.main.my.activity.webview.WebPurchHistoryAct;
import dormetro.iotviewapp.main.stream.activity.SplicingAct;
import dormetro.iotviewapp.main.stream.activity.StreamAct;

import talteto.iotview.com.ComBindAct;

/**
 * 支付结果
 */
public class PayWaiResAct extends ComBindAct<MasterActPayResBinding> {

    private UserDevice userDevice;
    private long userId;
    private long accessId;
    /**
     * Raw list taken from the intent; it is only passed on to the purchase-history screen.
     */
    private ArrayList deviceList;
    /**
     * JSON from the payment step; queryPayResult reads its "package" object for the id, price and
     * name.
     */
    private String resultData;
    private String nonce;
    /**
     * Request time in seconds, set once in onCreate, so every refresh sends the same time and
     * nonce.
     */
    private long timestamp;
    /**
     * 0 selects the WiFi paths and 1 the 4G paths; any other value takes neither, so no validity
     * dates, no history button and an empty iccid.
     */
    private int deviceIs4G;
    /**
     * Stays empty unless the device is 4G, but is always sent with the query.
     */
    private String packageNumber = "";

    /**
     * Runs as the delayed callback posted in onCreate and only forwards to queryPayResult.
     */
    private void scheduleQueryPayResult() {
        queryPayResult();
    }

    private void queryPayResult() {
        try {
            // An empty or malformed resultData, or a missing "package", "newPrice" or
            // "packageName", throws here; the catch only logs it, so no request is sent and the
            // screen keeps its current state.
            JSONObject jsonObject = new JSONObject(resultData);

            JSONObject jsonObjectPackage = jsonObject.getJSONObject("package");
            // A package without an "id" is queried with csid 0.
            long csid = jsonObjectPackage.has("id") ? jsonObjectPackage.getLong("id") : 0;
            // The value of "newPrice" is shown on success as the paid price.
            String oldPrice = jsonObjectPackage.getString("newPrice");
            String packageName = jsonObjectPackage.getString("packageName");
            HttpObserver observerQueryPayRes = new HttpObserver(this, true) {
                @Override
                public boolean shouldShowErrorToast() {
                    binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn);
                    binding.btnRefresh.setVisibility(View.VISIBLE);
                    binding.tvResultTitle.setText(getString(R.string.pay_warn));
                    binding.tvResult.setText(getString(R.string.pay_net_err));
                    binding.tvResultDes.setText(getString(R.string.pay_warn_des_1));
                    return false;
                }

                @Override
                public void onNext(HttpBody httpBody) {
                    super.onNext(httpBody);
                    // After the base handling, a -401 code leaves the screen unchanged.
                    if (httpBody.code == -401) {
                        return;
                    }

                    // Parsed before the code check so both the success and failure branches can
                    // use the order; it may be null.
                    Order order = UtilGson.fromJson((String)httpBody.data, Order.class);
                    if (httpBody.code == 0) {
                        binding.tvResultTitle.setText(getString(R.string.pay_success));
                        binding.tvResult.setText(getString(R.string.pay_success));
                        binding.tvResultDes.setText(getString(R.string.pay_success_des_1));
                        binding.ivResult.setImageResource(R.drawable.vector_pay_res_success);

                        // The first character becomes the currency symbol and the rest the amount,
                        // e.g. "$9.99" gives "$" and "9.99"; the price must have at least one
                        // character.
                        String oldPriceOne = oldPrice.substring(0, 1);
                        String oldPriceTwo = oldPrice.substring(1);
                        binding.tvPriceSymbol.setText(oldPriceOne);
                        binding.tvPrice.setText(oldPriceTwo);

                        // 计算套餐日期
                        if (order != null) {
                            if (deviceIs4G == 0) {
                                // WiFi设备
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
                                // Order times are in seconds and are scaled to milliseconds for
                                // the formatter.
                                String startTime = sdf.format(order.tStartTime * 1000L);
                                String endTime = sdf.format(order.tEndTime * 1000L);
                                binding.tvValidity.setText(String.format(Locale.ENGLISH, "%s-%s", startTime, endTime));

                                // The main activity is looked up by its registered name and told
                                // to refresh this device; this only happens for WiFi devices with
                                // a parsed order.
                                ComMainAct act = (ComMainAct) UtilActivity.getInstance().findActivity("ComMainAct");
                                if (act != null){
                                    act.dispatchDeviceData(userDevice.device.getTid());
                                }
                            } else {
                                binding.tvValidity.setVisibility(View.GONE);
                            }
                        }

                        binding.tvDevName.setText(userDevice.device.getDevName());
                        binding.tvPackageName.setText(packageName);
                        binding.layoutOrderInfo.setVisibility(View.VISIBLE);
                        binding.btnDone.setVisibility(View.VISIBLE);

                        if (deviceIs4G == 0){
                            binding.btnPurchaseHistory.setVisibility(View.VISIBLE);
                        }

                        // 关闭预览
                        SplicingAct splicingAct = (SplicingAct) UtilActivity.getInstance().findActivity("SplicingAct");
                        if (splicingAct != null) {
                            splicingAct.finish();
                        }

                        StreamAct streamAct = (StreamAct) UtilActivity.getInstance().findActivity("StreamAct");
                        if (streamAct != null){
                            streamAct.finish();
                        }


                    } else {
                        binding.tvResultTitle.setText(getString(R.string.pay_warn));
                        if (order != null) {
                            // Status 3 or 4 shows the refund text with the close button; every
                            // other status, and a null order, shows the generic warning.
                            if (order.status == 3 || order.status == 4){
                                binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn);
                                binding.btnClose.setVisibility(View.VISIBLE);
                                binding.tvResult.setText(getString(R.string.pay_refund));
                                binding.tvResultDes.setText(getString(R.string.pay_refund_des_1));
                            } else {
                                binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn);
                                // Unlike the network-error state, the refresh button is hidden
                                // here, because the server gave an answer.
                                binding.btnRefresh.setVisibility(View.GONE);
                                binding.tvResult.setText(getString(R.string.pay_warn));
                                binding.tvResultDes.setText(getString(R.string.pay_warn_des_1));
                            }

                        } else {
                            binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn);
                            binding.btnRefresh.setVisibility(View.GONE);
                            binding.tvResult.setText(getString(R.string.pay_warn));
                            binding.tvResultDes.setText(getString(R.string.pay_warn_des_1));
                        }

                    }
                }
            };
            disposables.add(observerQueryPayRes);

            HashMap<String, String> params = new HashMap<>();
            params.put("csid", String.valueOf(csid));
            params.put("uid", String.valueOf(userId));
            params.put("accessId", String.valueOf(accessId));
            // The device must be set, since its id and tid are read without null checks.
            params.put("did", String.valueOf(userDevice.device.getId()));
            params.put("tid", userDevice.device.getTid());
            params.put("nonce", nonce);
            params.put("time", String.valueOf(timestamp));
            if (deviceIs4G == 1){
                // Only 4G devices send their iccid, and a null iccid is sent as an empty string.
                params.put("iccid",  userDevice.device.getIccid() != null ? userDevice.device.getIccid() : "");
            } else {
                params.put("iccid", "");
            }
            params.put("packageNumber", packageNumber);
            // The parameter map is turned into JSON, encrypted, wrapped and sent through the
            // retrying subscribe, with its result going to the observer above.
            String encData = UtilAes.encrypt(UtilGson.toJson(params));
            UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().queryPayResult(UtilHttp.getInstance().wrapData(encData)), observerQueryPayRes, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Used by the done and close buttons to leave the whole purchase flow, not just this screen.
     */
    private void closeWebPurchase() {
        finish();
        // 同时关闭购买页面
        Activity activity = UtilActivity.getInstance().findActivity("ComWebAct");
        // The web page is found under the name "ComWebAct" but is only closed when it is a
        // WebPurchAct; it gets the same slide-out animation as this screen.
        if (activity instanceof WebPurchAct) {
            activity.finish();
            activity.overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnBack) {
            finish();
        } else if (v == binding.btnRefresh) {
            // Refresh sends the whole query again with the same nonce and timestamp.
            queryPayResult();
        } else if (v == binding.btnClose || v == binding.btnDone){
            closeWebPurchase();
        } else if (v == binding.btnPurchaseHistory){
            Intent intent = new Intent(this, WebPurchHistoryAct.class);
            // Points the history screen at the local cloud.html page under the H5 path.
            intent.putExtra("EXTRA_ATC_WEB_URL", String.format("file://%s%ssouce/cloud.html", UtilConst.H5_PATH, File.separator));
            intent.putExtra("EXTRA_USER_ID", userId);
            intent.putExtra("EXTRA_ACCESSID", accessId);
            intent.putExtra("EXTRA_DEVICE_LIST", deviceList);
            intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.cloud_buy_record));
            // Service type 2 is passed for 4G devices and 0 for all others.
            intent.putExtra("EXTRA_CLOUD_SERVICE_TYPE", deviceIs4G == 1 ? 2 : 0);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act_pay_res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras is assumed non-null, and the device is required by later queries.
        userDevice = (UserDevice) getIntent().getExtras().getSerializable("EXTRA_USER_DEVICE");
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0);
        accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID", 0);
        // Defaults to false when the extra is missing, which shows the payment-error state.
        boolean payResult = getIntent().getExtras().getBoolean("EXTRA_RESULT");
        resultData = getIntent().getExtras().getString("EXTRA_RESULT_DATA", "");
        nonce = getIntent().getExtras().getString("EXTRA_NONCE", "");
        // Converted from milliseconds to whole seconds.
        timestamp = System.currentTimeMillis() / 1000;  // 秒时间戳
        deviceList = (ArrayList) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST");
        deviceIs4G = getIntent().getExtras().getInt("EXTRA_DEVICE_IS_4G", 0);
        if (deviceIs4G == 1){
            packageNumber = getIntent().getExtras().getString("EXTRA_DEVICE_ICCID_PACKAGENUMBER", "");
        }

        initToolbar(R.id.toolbar, true);

        if (payResult){
            // The first query waits 500 ms.
            binding.tvResultTitle.postDelayed(this::scheduleQueryPayResult, 500);
        } else {
            binding.tvResultTitle.setText(getString(R.string.pay_err));
            binding.tvResult.setText(getString(R.string.pay_err));
            binding.ivResult.setImageResource(R.drawable.vector_pay_res_err);
            binding.btnClose.setVisibility(View.VISIBLE);
            binding.btnBack.setVisibility(View.VISIBLE);
        }

        // Buttons start hidden or shown by state; listeners are attached to all of them
        // regardless.
        setOnClickListeners(binding.btnBack, binding.btnRefresh, binding.btnClose, binding.btnPurchaseHistory, binding.btnDone);
    }

    @Override
    public void finish() {
        super.finish();
        // Because every finish goes through here, the back button, the done and close buttons and
        // closeWebPurchase all slide this screen out to the right.
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
