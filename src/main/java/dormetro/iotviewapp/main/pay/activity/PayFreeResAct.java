/*
 * Sends the free-trial request for one device as soon as the page is created. The single result
 * layout then takes one of three states: a warning with refresh after a network failure, an error
 * with back when the server refuses or its data does not map to an Order, or success with the
 * validity range, device name and package. The device, user id and access id are read from the
 * intent once, and every refresh reuses them. On success the main screen, if it is still open, is
 * asked to refresh that device's data.
 */
package dormetro.iotviewapp.main.pay.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import libp.camera.data.data.Order;
import libp.camera.data.data.UserDevice;
import libp.camera.http.HttpBody;
import libp.camera.http.HttpObserver;
import libp.camera.http.UtilHttp;
import libp.camera.tool.UtilActivity;
import libp.camera.tool.UtilAes;
import libp.camera.tool.UtilGson;

import dormetro.iotviewapp.main.ComMainAct;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActPayResBinding;

import talteto.iotview.com.ComBindAct;

/**
 * 免费云存储领取结果: the free cloud storage trial the buy page (WebPurchAct) asks for. The trial
 * is requested at once; the page shows the answer as the payment result page does: the validity
 * dates, and the main screen's device gets its cloud; Done also closes the buy page.
 */
public class PayFreeResAct extends ComBindAct<MasterActPayResBinding> {

    /**
     * requestFreeCloud dereferences this with no null check, so the intent must carry
     * EXTRA_USER_DEVICE.
     */
    private UserDevice userDevice;
    private long userId;
    /**
     * Both ids default to 0 when the intent lacks them, and they are sent as decimal strings.
     */
    private long accessId;

    private void requestFreeCloud() {
        // A new observer is built for each request, so each refresh tap adds another one to
        // disposables.
        HttpObserver observer = new HttpObserver(this, true) {
            // A network error shows the warning state with the refresh button, as on the payment
            // result page.
            @Override
            public boolean shouldShowErrorToast() {
                binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn);
                binding.btnRefresh.setVisibility(View.VISIBLE);
                binding.tvResult.setText(getString(R.string.pay_net_err));
                return false;
            }

            @Override
            public void onNext(HttpBody httpBody) {
                super.onNext(httpBody);
                // On -401, the base class's onNext has already run, and the page is left exactly
                // as it was.
                if (httpBody.code == -401) {
                    return;
                }
                // Any answer from the server hides refresh, so a retry is offered only after a
                // network failure.
                binding.btnRefresh.setVisibility(View.GONE);
                Order order = UtilGson.fromJson(httpBody.data, Order.class);
                // A non-zero code and data that cannot be mapped to an Order end the same way,
                // with only the back button offered.
                if (httpBody.code != 0 || order == null) {
                    binding.ivResult.setImageResource(R.drawable.vector_pay_res_err);
                    binding.tvResult.setText(getString(R.string.pay_free_err));
                    binding.btnBack.setVisibility(View.VISIBLE);
                    return;
                }
                binding.ivResult.setImageResource(R.drawable.vector_pay_res_success);
                binding.tvResult.setText(getString(R.string.pay_free_success));
                // Order times are in seconds.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);
                // SimpleDateFormat takes milliseconds, so the seconds are multiplied by 1000L. For
                // example, 1700000000 becomes 1700000000000.
                binding.tvValidity.setText(String.format(Locale.ENGLISH, "%s-%s", sdf.format(order.tStartTime * 1000L), sdf.format(order.tEndTime * 1000L)));
                binding.tvDevName.setText(userDevice.device.getDevName());
                binding.tvPackageName.setText(order.csContent);
                binding.layoutOrderInfo.setVisibility(View.VISIBLE);
                binding.btnDone.setVisibility(View.VISIBLE);

                // The main screen is looked up by name, and the refresh is skipped when it is no
                // longer open.
                ComMainAct act = (ComMainAct) UtilActivity.getInstance().findActivity("ComMainAct");
                if (act != null) {
                    act.dispatchDeviceData(userDevice.device.getTid());
                }
            }
        };
        disposables.add(observer);

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(userId));
        params.put("accessId", String.valueOf(accessId));
        params.put("did", String.valueOf(userDevice.device.getId()));
        params.put("tid", userDevice.device.getTid());
        // The four parameters go as one JSON object, which is encrypted with UtilAes and then
        // wrapped by UtilHttp for the call.
        String encData = UtilAes.encrypt(UtilGson.toJson(params));
        UtilHttp.getInstance().subscribeWithRetry(UtilHttp.getInstance().getApi().requestFreeCloud(UtilHttp.getInstance().wrapData(encData)), observer, 1);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnBack) {
            finish();
        } else if (v == binding.btnRefresh) {
            requestFreeCloud();
        } else if (v == binding.btnDone) {
            finish();
            // 同时关闭购买页面
            Activity activity = UtilActivity.getInstance().findActivity("ComWebAct");
            if (activity instanceof WebPurchAct) {
                activity.finish();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act_pay_res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras must be read before requestFreeCloud below, because it uses all three.
        userDevice = (UserDevice) getIntent().getSerializableExtra("EXTRA_USER_DEVICE");
        userId = getIntent().getLongExtra("EXTRA_USER_ID", 0);
        accessId = getIntent().getLongExtra("EXTRA_ACCESSID", 0);
        initToolbar(R.id.toolbar, true);
        setOnClickListeners(binding.btnBack, binding.btnRefresh, binding.btnDone);
        requestFreeCloud();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }
}
