/*
 * Shows the outcome of a purchase completed on the other payment path and reports it to the server
 * in one encoded JSON body. onCreate reads the extras, takes the current time in seconds, and for
 * 4G devices also reads the iccid and package number. It then posts retryPay on the title view's
 * queue after 500 ms. submitPay collects all values into a map, serializes and encodes it, and
 * sends it through payWai. Its subscriber renders success, refund or warning states on the same
 * layout as the other result page, and only a network error shows the retry button.
 */
package dormetro.iotviewapp.main.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import m5.HttpSubscriber;

import org.json.JSONObject;

import q5.HttpClient;

import v5.ActivityRegistry;
import v5.Codec;
import v5.JsonListUtils;

import dormetro.iotviewapp.main.ComMainActivity;
import dormetro.iotviewapp.main.R;
import dormetro.iotviewapp.main.databinding.MasterActPayResBinding;
import dormetro.iotviewapp.main.my.activity.webview.WebPurchHistoryActivity;
import dormetro.iotviewapp.main.stream.activity.StreamActivity;

import talteto.iotview.com.ComBindActivity;
import talteto.iotview.data.data.Order;
import talteto.iotview.data.data.UserDevice;
import talteto.iotview.http.HttpBody;

/**
 * PayWaiResActivity 类：显示外部支付结果的活动。
 */
public class PayWaiResActivity extends ComBindActivity<MasterActPayResBinding> {
    private long userId; // 用户ID
    private long accessId; // 访问ID
    private long deviceId; // 设备ID
    /**
     * Set in onCreate to the device clock in whole seconds, e.g. 12,345 ms gives 12; every
     * resubmission reuses it.
     */
    private long time;
    /**
     * Along with deviceData, copied from the extras and sent unchanged in the request map.
     */
    private String nonce;
    private String deviceData;
    private String resultData; // 结果数据
    private String deviceName; // 设备名称
    /**
     * Sent as "tid" and later passed to filterDevices after success.
     */
    private String tencentId;
    private ArrayList<UserDevice> deviceList; // 设备列表
    private int is4g; // 是否支持4G

    /**
     * Left as "" for non-4G devices, so the request map always carries the "iccid" and
     * "packageNumber" keys.
     */
    private String iccid_ = ""; // iccid
    private String packageNumber_ = ""; // 套餐编号

    /**
     * submitPay 方法：提交支付请求。
     */
    private void submitPay() {
        // A missing "package", "newPrice" or "packageName" throws here; the catch only prints it,
        // so no request goes out.
        try {
            JSONObject jsonObject = new JSONObject(resultData); // 转换结果数据为 JSON 对象
            JSONObject package_object = jsonObject.getJSONObject("package"); // 获取套餐信息

            // The package id is optional; without an "id" key, 0 is sent as "csid".
            long sContent = package_object.has("id") ? package_object.getLong("id") : 0; // 获取套餐ID
            String newPrice = package_object.getString("newPrice"); // 获取新价格
            String packageName = package_object.getString("packageName"); // 获取套餐名称

            // 创建订阅者
            HttpSubscriber subscriber = new HttpSubscriber(this, true) {

                @Override
                public boolean showNetworkError() {
                    binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn); // 设置图片
                    binding.btnRetry.setVisibility(View.VISIBLE); // 设置可见
                    binding.tvResultTitle.setText(getString(R.string.pay_warn)); // 设置文本
                    binding.tvResultStatus.setText(getString(R.string.pay_net_err)); // 设置文本
                    binding.tvResultDesc.setText(getString(R.string.pay_warn_des_1)); // 设置文本

                    return false;
                }

                @Override
                public void onNext(HttpBody<String> body) {
                    // After the base handler, a -401 code changes nothing on screen.
                    super.onNext(body);
                    if(body.code == -401){ // 忽略该错误码

                    }else{
                        Order order = JsonListUtils.fromJson(body.data, Order.class); // 转换结果数据为 Order 对象

                        // 支付成功
                        if (body.code == 0) {
                            binding.tvResultTitle.setText(getString(R.string.pay_success)); // 设置文本
                            binding.tvResultStatus.setText(getString(R.string.pay_success)); // 设置文本
                            binding.tvResultDesc.setText(getString(R.string.pay_success_des_1)); // 设置文本
                            binding.ivResult.setImageResource(R.drawable.vector_pay_res_success); // 设置图片

                            // 设置价格
                            String price_1 = newPrice.substring(0, 1);
                            String price_2 = newPrice.substring(1);

                            binding.tvPriceSymbol.setText(price_1);
                            binding.tvPrice.setText(price_2);

                            // 设置套餐有效期
                            if(order != null){
                                // Only is4g == 0 shows the period; the stored seconds are
                                // multiplied by 1000 for SimpleDateFormat.
                                if(is4g == 0){
                                    SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

                                    String start_time = simpleDataFormat.format(order.tStartTime * 1000L);
                                    String end_time = simpleDataFormat.format(order.tEndTime * 1000L);

                                    binding.tvValidPeriod.setText(String.format(Locale.ENGLISH, "%s-%s", start_time, end_time));
                                }else{
                                    binding.tvValidPeriod.setVisibility(View.GONE);
                                }
                            }

                            binding.tvDeviceName.setText(deviceName); // 设置文本
                            binding.tvPackageName.setText(packageName); // 设置套餐名称
                            binding.layoutOrderInfo.setVisibility(View.VISIBLE); // 显示
                            binding.btnComplete.setVisibility(View.VISIBLE);
                            binding.btnRecord.setVisibility(View.VISIBLE);

                            // After success, any registered stream activity is closed and the main
                            // activity is asked to filter devices by tencentId.
                            StreamActivity streamActivity = (StreamActivity) ActivityRegistry.instance().get("StreamAct");
                            if(streamActivity != null)
                                streamActivity.finish();

                            // 通知更新设备列表
                            ComMainActivity comMainActivity = (ComMainActivity) ActivityRegistry.instance().get("ComMainAct");
                            if (comMainActivity != null) {
                                comMainActivity.filterDevices(tencentId);
                            }

                        } else {
                            binding.tvResultTitle.setText(getString(R.string.pay_warn)); // 设置文本

                            // Status 3 means the refund message with a return button.
                            if (order != null && order.status == 3) {
                                binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn); // 修改图片
                                binding.btnReturn.setVisibility(View.VISIBLE);
                                binding.tvResultStatus.setText(getString(R.string.pay_refund)); // 设置文本
                                binding.tvResultDesc.setText(getString(R.string.pay_refund_des_1)); // 设置文本
                            } else {
                                // Any other failure shows a warning with the retry button hidden,
                                // and nothing is retried automatically.
                                binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn); // 修改图片
                                binding.btnRetry.setVisibility(View.GONE); // 修改可见
                                binding.tvResultStatus.setText(getString(R.string.pay_warn)); // 设置文本
                                binding.tvResultDesc.setText(getString(R.string.pay_warn_des_1)); // 设置文本
                            }
                        }
                    }

                }
            };

            // One subscriber is added to the inherited subscriptions collection per submission.
            subscriptions.add(subscriber); // 添加到订阅列表

            // 准备参数
            Map<String, String> data = new HashMap<>();
            data.put("csid", String.valueOf(sContent)); // 设置CSID
            data.put("uid", String.valueOf(userId));
            data.put("accessId", String.valueOf(accessId));
            data.put("did", String.valueOf(deviceId)); // 设置设备ID
            data.put("tid", tencentId); // 设置腾讯ID
            data.put("nonce", nonce);
            data.put("deviceData", deviceData);
            data.put("time", String.valueOf(time)); // 设置时间
            data.put("iccid", iccid_); // 设置iccid
            data.put("packageNumber", packageNumber_); // 设置packageNumber

            // The map is serialized to JSON, encoded as a whole, wrapped by encodeBody and passed
            // to payWai.
            String encryptionData = Codec.encode(JsonListUtils.toJson(data));
            HttpClient.instance().execute(HttpClient.instance().api().payWai(HttpClient.instance().encodeBody(encryptionData)),
                                          subscriber,
                                          1);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 完成网络购买页面
     */
    private void finishWebPurchase(){
        // Closes this page, then the activity registered as "ComWebAct" when it is a
        // WebPurchActivity.
        finish();

        Activity webPurchActivity = ActivityRegistry.instance().get("ComWebAct");
        if(webPurchActivity instanceof WebPurchActivity){
            webPurchActivity.finish();
            webPurchActivity.overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
        }
    }

    @Override
    public void finish() {
        // Gives every exit the slide-right-out animation.
        super.finish();

        overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.master_act_pay_res;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are required, since getExtras() is dereferenced directly; absent numbers become 0
        // and strings "".
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0); // 获取用户ID
        accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID", 0); // 获取访问ID
        deviceId = getIntent().getExtras().getLong("EXTRA_DEVICE_ID", 0); // 获取设备ID
        boolean result = getIntent().getExtras().getBoolean("EXTRA_RESULT"); // 获取结果
        resultData = getIntent().getExtras().getString("EXTRA_RESULT_DATA", ""); // 获取结果数据
        deviceName = getIntent().getExtras().getString("EXTRA_DEVICE_NAME", ""); // 获取设备名称
        nonce = getIntent().getExtras().getString("EXTRA_NONCE", "");
        deviceData = getIntent().getExtras().getString("EXTRA_DEVICEDATA", "");
        tencentId = getIntent().getExtras().getString("EXTRA_TENCENT_ID", "");
        // Unlike the other result page, the time comes from the device clock rather than an extra.
        time = System.currentTimeMillis() / 1000;

        deviceList = (ArrayList<UserDevice>) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST"); // 获取设备列表
        is4g = getIntent().getExtras().getInt("EXTRA_DEVICE_IS_4G", 0); // 获取是否支持4G

        // The iccid and package number are read only when is4g is exactly 1.
        if(is4g == 1){
            iccid_ = getIntent().getExtras().getString("EXTRA_DEVICE_ICCID", ""); // 设置iccid
            packageNumber_ = getIntent().getExtras().getString("EXTRA_DEVICE_ICCID_PACKAGENUMBER", ""); // 设置packageNumber
        }

        initToolbar(R.id.toolbar, true);

        // The first submission runs 500 ms later on the title view's message queue; a false result
        // flag shows the error state with return and close buttons and sends nothing.
        if(result){
            // 延迟一段时间后提交支付
            binding.tvResultTitle.postDelayed(() -> retryPay(), 500);
        }else{
            binding.tvResultTitle.setText(getString(R.string.pay_err)); // 设置文本
            binding.tvResultStatus.setText(getString(R.string.pay_err)); // 设置文本
            binding.ivResult.setImageResource(R.drawable.vector_pay_res_err); // 设置图片
            binding.btnReturn.setVisibility(View.VISIBLE);
            binding.btnClose.setVisibility(View.VISIBLE);
        }

        // 设置点击监听器
        setClickListeners(binding.btnClose, binding.btnRetry, binding.btnReturn, binding.btnRecord, binding.btnComplete);
    }

    /**
     * 提交支付
     */
    private void retryPay(){
        // Used by the delayed post in onCreate; it performs a single submission with no counting.
        submitPay();
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnClose) {
            this.finish(); // 关闭当前活动
        } else if (v == binding.btnRetry) {
            // There is no retry limit here; each tap sends a new request with the same time and
            // nonce.
            submitPay();
        } else if (v == binding.btnReturn || v == binding.btnComplete) { // 继续或完成按钮
            finishWebPurchase();
        } else if (v == binding.btnRecord) { // 购买记录按钮
            // Opens the bundled cloud.html history page under the purchase-record title; is4g == 1
            // selects service type 2, otherwise 0.
            Intent intent = new Intent(this, WebPurchHistoryActivity.class);
            intent.putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/cloud.html");
            intent.putExtra("EXTRA_USER_ID", userId); // 设置用户ID
            intent.putExtra("EXTRA_ACCESSID", accessId); // 设置访问ID
            intent.putExtra("EXTRA_DEVICE_LIST", deviceList); // 设置设备列表
            intent.putExtra("EXTRA_ATC_WEB_TITLE", getString(R.string.cloud_buy_record));
            intent.putExtra("EXTRA_CLOUD_SERVICE_TYPE", is4g == 1 ? 2 : 0);
            startActivity(intent); // 启动活动
            overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
        }
    }
}
