/*
 * Shows the outcome of a purchase whose details arrive in intent extras and, when the incoming
 * result flag is true, reports the purchase to the server and renders the server's verdict.
 * onCreate copies the extras into fields, shows a loading dialog and posts submitPay on the
 * main-thread handler after 1.5 s. submitPay reads the "package" object from resultData, builds an
 * HttpSubscriber whose callbacks rewrite the bound views, and sends encoded user, device, content
 * and time values through payNei. A failed response that is not a refund reposts submitPay on the
 * same handler, counted by retryCount, and onDestroy clears that handler and the dialog.
 */
package dormetro.iotviewapp.main.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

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

import z5.LoadingDialog;

/**
 * PayNeiResActivity 类：显示支付结果的活动。
 */
public class PayNeiResActivity extends ComBindActivity<MasterActPayResBinding> {
    /**
     * Sent encoded in every payNei request and forwarded to the purchase history page.
     */
    private long userId; // 用户ID
    /**
     * Never sent to the server here; it is only passed on to the purchase history page.
     */
    private long accessId; // 访问ID
    private long deviceId; // 设备ID
    /**
     * Read once from the extras, so every retry sends the same value rather than a fresh time.
     */
    private long time; // 时间戳
    /**
     * JSON text that must hold a "package" object; submitPay parses it again on each attempt,
     * including retries.
     */
    private String resultData; // 结果数据
    private String deviceName; // 设备名称
    private ArrayList<UserDevice> deviceList; // 设备列表
    /**
     * 0 shows the order's validity period on success; any other value hides it, and 1 also
     * switches the history page title and service type.
     */
    private int is4g; // 是否支持4G
    /**
     * Created lazily by showLoading and reused; dismissed at the start of each submitPay and in
     * onDestroy.
     */
    private LoadingDialog loadingDialog; // 加载对话框

    // 重试次数
    private int retryCount = 0;
    /**
     * Passed to ComMainActivity.filterDevices after a successful payment.
     */
    private String tencentId;

    /**
     * Bound to the main looper so delayed submitPay calls run on the UI thread and can touch the
     * binding; onDestroy removes everything still queued on it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());


    /**
     * submitPay 方法：提交支付请求。
     */
    private void submitPay() {
        // Any parse failure, such as a missing "package", "newPrice" or "packageName", lands in
        // the catch, which only prints the stack trace, so no request is sent and the page keeps
        // its current views.
        try {
            // 取消掉加载框
            dismissLoading();

            JSONObject jsonObject = new JSONObject(resultData); // 转换结果数据为 JSON 对象
            JSONObject package_object = jsonObject.getJSONObject("package"); // 获取套餐信息

            // Prefers "sContent", falls back to "packageNumber", and stays empty when neither key
            // exists, in which case an encoded empty string is sent.
            String sContent = "";
            if(package_object.has("sContent")){
                sContent = package_object.getString("sContent"); // 获取套餐内容
            }else if(package_object.has("packageNumber")){
                sContent = package_object.getString("packageNumber");
            }

            // Both values are captured before the request so the success callback can show them
            // without reparsing.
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
                    // The base handler runs first; a -401 code then leaves every view untouched.
                    super.onNext(body);
                    if(body.code == -401){ // 忽略该错误码

                    }else{
                        // The order can be null, and both the success and failure branches check
                        // for that before reading it.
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
                                if(is4g == 0){
                                    SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

                                    // The order times are multiplied by 1000 as seconds to get the
                                    // milliseconds SimpleDateFormat expects, and the long literal
                                    // keeps the product in long arithmetic; the two dates are
                                    // joined as "yyyy.MM.dd-yyyy.MM.dd".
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

                            // After success, a stream activity registered as "StreamAct" is closed
                            // if present.
                            StreamActivity streamActivity = (StreamActivity) ActivityRegistry.instance().get("StreamAct");
                            if(streamActivity != null)
                                streamActivity.finish();

                            // 通知更新设备列表
                            ComMainActivity comMainActivity = (ComMainActivity) ActivityRegistry.instance().get("ComMainAct");
                            // The registry may hold no main activity, in which case the device
                            // list is not filtered.
                            if (comMainActivity != null) {
                                comMainActivity.filterDevices(tencentId);
                            }

                        } else {
                            binding.tvResultTitle.setText(getString(R.string.pay_warn)); // 设置文本

                            // Status 3 shows the refund message and a return button, and is never
                            // retried.
                            if (order != null && order.status == 3) {
                                binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn); // 修改图片
                                binding.btnReturn.setVisibility(View.VISIBLE);
                                binding.tvResultStatus.setText(getString(R.string.pay_refund)); // 设置文本
                                binding.tvResultDesc.setText(getString(R.string.pay_refund_des_1)); // 设置文本
                            } else { // 重试
                                // With retryCount starting at 0, failures seen at counts 0, 1 and
                                // 2 each schedule a retry one second later; the fourth failure, at
                                // count 3, shows the retry button.
                                if(retryCount < 3){
                                    handler.postDelayed(() -> retryQuery(), 1000);
                                }else{
                                    binding.ivResult.setImageResource(R.drawable.vector_pay_res_warn); // 设置图片
                                    binding.btnRetry.setVisibility(View.VISIBLE); // 设置可见
                                    binding.tvResultStatus.setText(getString(R.string.pay_warn)); // 设置状态
                                    binding.tvResultDesc.setText(getString(R.string.pay_warn_des_1)); // 设置文本
                                }

                                // Incremented after the check, so the count reflects attempts
                                // already judged, and after a manual retry it keeps growing past
                                // 3.
                                retryCount++;
                            }
                        }

                    }
                }

                /**
                 * 重试
                 */
                private void retryQuery(){
                    // Reruns the whole submission, including reparsing resultData and creating a
                    // new subscriber.
                    submitPay();
                }

            };

            // Registered in the inherited subscriptions collection, one entry per attempt.
            subscriptions.add(subscriber); // 添加到订阅列表

            // 编码参数
            String sContent1 = Codec.encode(sContent);
            String userId1 = Codec.encode(String.valueOf(userId));
            String deviceId1 = Codec.encode(String.valueOf(deviceId));
            String time1 = Codec.encode(String.valueOf(time));

            HttpClient.instance().execute(HttpClient.instance().api()
                                    .payNei(userId1, deviceId1, sContent1, time1),
                                    subscriber,
                                    0);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 方法用于关闭加载对话框。如果对话框当前显示，则关闭
     */
    private void dismissLoading() {
        // Safe to call before the dialog exists or after it is closed; both cases do nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 方法用于显示加载对话框。如果对话框未创建，则创建并显示
     */
    private void showLoading() {
        // The dialog cannot be cancelled by the user, so it stays until submitPay or onDestroy
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(getString(R.string.loading))
                    .setCancelable(false)
                    .build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 完成网络购买页面
     */
    private void finishWebPurchase(){
        // Closes this page first, then the activity registered as "ComWebAct" if it is a
        // WebPurchActivity, giving it the same slide-out animation.
        finish();

        Activity webPurchActivity = ActivityRegistry.instance().get("ComWebAct");
        if(webPurchActivity instanceof WebPurchActivity){
            webPurchActivity.finish();
            webPurchActivity.overridePendingTransition(R.anim.anim_slide_no_move, R.anim.anim_slide_right_out);
        }
    }

    @Override
    public void finish() {
        // Every exit, including the close button and finishWebPurchase, gets the slide-right-out
        // animation.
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

        // getExtras() is called without a null check, so this page requires an intent with extras;
        // missing numbers default to 0 and missing strings to "".
        userId = getIntent().getExtras().getLong("EXTRA_USER_ID", 0); // 获取用户ID
        accessId = getIntent().getExtras().getLong("EXTRA_ACCESSID", 0); // 获取访问ID
        deviceId = getIntent().getExtras().getLong("EXTRA_DEVICE_ID", 0); // 获取设备ID
        time = getIntent().getExtras().getLong("EXTRA_TIME", 0); // 获取时间戳
        // Absent, this defaults to false, which shows the error state and sends no request.
        boolean result = getIntent().getExtras().getBoolean("EXTRA_RESULT"); // 获取结果
        resultData = getIntent().getExtras().getString("EXTRA_RESULT_DATA", ""); // 获取结果数据
        deviceName = getIntent().getExtras().getString("EXTRA_DEVICE_NAME", ""); // 获取设备名称
        tencentId = getIntent().getExtras().getString("EXTRA_TENCENT_ID", "");
        // Unchecked cast of a serializable extra; it is only forwarded to the history page.
        deviceList = (ArrayList<UserDevice>) getIntent().getExtras().getSerializable("EXTRA_DEVICE_LIST"); // 获取设备列表
        is4g = getIntent().getExtras().getInt("EXTRA_DEVICE_IS_4G", 0); // 获取是否支持4G

        initToolbar(R.id.toolbar, true);

        // On success the request is delayed by 1.5 s behind the loading dialog; otherwise the
        // error view is shown right away with return and close buttons.
        if(result){

            // 显示加载框
            showLoading();

            // 延迟提交支付
            handler.postDelayed(() -> submitPay(), 1500);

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

    @Override
    public void onClick(View v) {
        if (v == binding.btnClose) {
            this.finish(); // 关闭当前活动
        } else if (v == binding.btnRetry) {
            // Forcing the count to 3 makes the next failure show the retry button at once instead
            // of scheduling automatic retries.
            retryCount = 3;
            submitPay();
        } else if (v == binding.btnReturn || v == binding.btnComplete) { // 继续或完成按钮
            finishWebPurchase();
        } else if (v == binding.btnRecord) { // 购买记录按钮
            // Opens the bundled cloud.html page, passing user, access and device data; is4g == 1
            // selects the 4G title and service type 2, everything else the cloud title and type 0.
            Intent intent = new Intent(this, WebPurchHistoryActivity.class);
            intent.putExtra("EXTRA_ATC_WEB_URL", "file:///android_asset/html/cloud.html");
            intent.putExtra("EXTRA_USER_ID", userId); // 设置用户ID
            intent.putExtra("EXTRA_ACCESSID", accessId); // 设置访问ID
            intent.putExtra("EXTRA_DEVICE_LIST", deviceList); // 设置设备列表
            intent.putExtra("EXTRA_ATC_WEB_TITLE", is4g == 1 ? getString(R.string.my_4g) : getString(R.string.my_cloud));
            intent.putExtra("EXTRA_CLOUD_SERVICE_TYPE", is4g == 1 ? 2 : 0);
            startActivity(intent); // 启动活动
            this.overridePendingTransition(R.anim.anim_slide_right_in, R.anim.anim_slide_no_move);
        }
    }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Removing all callbacks stops any pending submitPay from running after the page is gone.
    dismissLoading();

    // 移除所有挂起的延迟任务
    handler.removeCallbacksAndMessages(null);
  }
}
