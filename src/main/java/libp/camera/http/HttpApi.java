package libp.camera.http;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * http 接口API
 */
public interface HttpApi {
    /*****************************************用户接口*****************************************/
    //用户登录 手机号
    @GET("v1/user/user")
    Observable<HttpBody<String>> loginByPhone(@Query("phone") String phone, @Query("pass") String pass);

    //用户登录 邮箱
    @GET("v1/user/user_e")
    Observable<HttpBody<String>> loginByEmail(@Query("email") String email, @Query("pass") String pass);

    //注销用户
    @GET("v1/user/user_out")
    Observable<HttpBody<String>> logoutUser(@Query("id") String id, @Query("token") String token);

    //删除用户
    @DELETE("v1/user/unregister")
    Observable<HttpBody<String>> unregisterUser(@Query("uid") String uid, @Query("account") String account,@Query("verify") String verify);

    //修改用户
    @PUT("v1/user/user")
    Observable<HttpBody<String>> updateUser(@Query("id") String id, @Query("account") String account,@Query("verify") String verify,@Query("pass") String pass);

    //修改用户推送token
    @PUT("v1/user/pushToken")
    Observable<HttpBody<String>> updatePushToken(@Query("id") String id, @Query("token") String token);

    @GET("v1/user/getDisturbTime")
    Observable<HttpBody<String>> getDisturbTime(@Query("uid") String uid);
    /**
     *设置免打扰
     * @param delayPattern  `0`: 关闭
     *                      `1`: 打开
     */
    @GET("v1/user/setDisturbTime")
    Observable<HttpBody<String>> setDisturbTime(@Query("uid") String uid,@Query("delayPattern") String delayPattern);

    @GET("v1/user/userRegion")
    Observable<HttpBody<String>> getUserRegion(@Query("account") String account);

    /*****************************************获取token*****************************************/

    @GET("v1/user/user_t")
    Observable<HttpBody<String>> getUserToken();
    /*****************************************验证接口*****************************************/

    //手机号注册
    @POST("v1/user/user")
    Observable<HttpBody<String>> registerUser(@Body() Map<String, String> jsonArgs);

    //邮箱注册
    @POST("v1/user/user_e")
    Observable<HttpBody<String>> registerUserByEmail(@Body() Map<String, String> jsonArgs);

    // 修改设备密码
    @PUT("v1/device/set_device_pwd_by_oldpwd")
    Observable<HttpBody<String>> changeDevicePasswordByOld(@Query("did") String did, @Query("pwd") String pwd, @Query("oldpwd") String oldPwd, @Query("type") String type);

    // 重置密码
    @PUT("v1/device/set_device_pwd_by_verify")
    Observable<HttpBody<String>> changeDevicePasswordByVerify(@Query("did") String did, @Query("pwd") String pwd, @Query("verify") String verify, @Query("type") String type);

    // 绑定设备
    @POST("v2/device/bind_d_2")
    Observable<HttpBody<String>> bindDeviceSecondary(@Body() Map<String, String> body);

    // 绑定4G设备
    @POST("v1/device/bind_d_4g")
    Observable<HttpBody<String>> bindDevice4G(@Body() Map<String, String> body);

    // 绑定POE设备
    @POST("v1/device/bind_d_poe")
    Observable<HttpBody<String>> bindDevicePoe(@Body() Map<String, String> body);

    //查询设备接口
    @GET("v1/device/devices")
    Observable<HttpBody<String>> getDevices(@Query("uid") String uid);

    //保存设备接口
    @POST("v1/device/device_s")
    Observable<HttpBody<String>> saveDevice(@Body() Map<String, String> body);

    //清除设备激活码
    @POST("v1/device/clearDeviceActiveCode")
    Observable<HttpBody<String>> clearDeviceActiveCode(@Body() Map<String, String> body);

    //查询云服列表
    @GET("v1/cloudService/cloudServices")
    Observable<HttpBody<String>> getCloudServices(@Query("type") String type);

    //获取云服记录
    @GET("v1/cloudOrder/cloudOrder_l_t")
    Observable<HttpBody<String>> getCloudOrderList(@Query("uid") String uid, @Query("dids") String dids, @Query("type") String type);

    //云服订单查询接口
    @GET("v1/cloudOrder/cloudOrders_t")
    Observable<HttpBody<String>> getCloudOrders(@Query("uid") String uid, @Query("type") String type);

    //查询单个云服订单
    @GET("v1/cloudOrder/cloudOrders_d_t")
    Observable<HttpBody<String>> getCloudOrdersByDevice(@Query("uid") String uid, @Query("did") String did, @Query("type") String type);

    //获取设备状态
    @GET("v2/device/getDeviceStatus")
    Observable<HttpBody<String>> getDeviceStatus();


    //查询App版本更新
    @GET("v1/appVersion/appversion")
    Observable<HttpBody<String>> getAppVersion(@Query("cur_version") String curVersion, @Query("mob_platform") String mobPlatform);

    //检查固件更新
    @GET("v2/device/appCheckFirmwareUpdate")
    Observable<HttpBody<String>> checkFirmwareUpdate(@Query("nid") String nid);

    //用户设置图片
    @POST("v1/user/user_img")
    @Multipart
    Observable<HttpBody<String>> uploadUserImage(@Part("uid") String uid, @Part() MultipartBody.Part part);

    //发送邮箱验证码
    @POST("v1/cloudService/sms_e")
    Observable<HttpBody<String>> sendSmsCodeE(@Body() Map<String, String> body);

    //云服 验证码 手机
    @POST("v1/cloudService/sms_p")
    Observable<HttpBody<String>> sendCloudSmsVerify(@Body() Map<String, String> body);

    //获取paypal token
    @POST("v1/pay/getPayPalToken")
    Observable<HttpBody<String>> getPayPalToken(@Body() Map<String, String> body);

    //海外paypal 支付接口
    @POST("v1/pay/payPalPay")
    Observable<HttpBody<String>> payWithPayPal(@Body() Map<String, String> body);

    //查询支付结果
    @GET("v1/pay/pay_result")
    Observable<HttpBody<String>> getPayResult(@Query("uid") String uid, @Query("did") String did, @Query("sContent") String sContent, @Query("time") String time);

    //发布固件升级通知
    @POST("v2/device/appPublishFirmwareUpdateMessage")
    Observable<HttpBody<String>> publishFirmwareUpdateMessage(@Body() Map<String, String> body);

    //删除设备
    @DELETE("v1/device/device")
    Observable<HttpBody<String>> deleteDevice(@Query("uid") String uid, @Query("accessId") String accessId, @Query("tid") String tid, @Query("did") String did, @Query("role") String role);

    //修改授权
    @PUT("v1/device/updateAuthConfig")
    Observable<HttpBody<String>> updateAuthConfig(@Query("uid") String uid, @Query("did") String did, @Query("authConfig") String authConfig);

    //修改设备名称
    @PUT("v1/device/device")
    Observable<HttpBody<String>> updateDeviceName(@Query("did") String did, @Query("devName") String devName);

    //查询套餐管理信息
    @GET("v1/sim/get_package_manage")
    Observable<HttpBody<String>> getSimPackageManage(@Query("iccid") String iccid);

    //查询设备使用情况
    @GET("v1/sim/get_device_current_package_usage")
    Observable<HttpBody<String>> getDevicePackageUsage(@Query("iccid") String iccid);

    @GET("v1/sim/get_device_renew_list")
    Observable<HttpBody<String>> getDeviceRenewList(@Query("iccid") String iccid);

    @GET("v1/sim/getPackageQueueLastTime")
    Observable<HttpBody<String>> getPackageQueueLastTime(@Query("iccid") String iccid);

    //查询sim卡使用记录
    @GET("v1/sim/usagelog")
    Observable<HttpBody<String>> getSimUsageLog(@Query("iccid") String iccid);

    /**
     * 上传设备位置点
     * @param body 请求参数
     * @return 无需解析data
     */
    @POST("v1/device/device_d_pos")
    Observable<HttpBody<String>> reportDevicePosition(@Body() Map<String, String> body);


    /**
     * 把多个设备进行排序
     * @param startSort 起始排序
     * @param endSort 结束排序
     * @return 无需解析data
     */
    @PUT("v1/device/sortForDevice")
    Observable<HttpBody<String>> sortDevices(@Query("startSort") String startSort,@Query("endSort") String endSort);

    @GET("v1/sim/getMccRegion")
    Observable<HttpBody<String>> getMccRegion(@Query("iccid") String iccid);


    //查询设备消息日期
    @GET("v1/devMess/devMessDates")
    Observable<HttpBody<String>> getDeviceMessageDates(@Query("uid") String uid, @Query("did") String did, @Query("messType") String messType);

    //查询设备推送事件
    @GET("v1/devMess/devMess")
    Observable<HttpBody<String>> getDeviceMessages(@Query("uid") String uid,
                                                   @Query("did") String did,
                                                   @Query("messType") String messType,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate,
                                                   @Query("page") String page,
                                                   @Query("limit") String limit);
    //设备上报事件
    @POST("v1/devMess/devMess")
    Observable<HttpBody<String>> postDeviceMessage(@Body() Map<String, String> body);


    // 查询设备共享者列表
    @GET("v1/device/shares")
    Observable<HttpBody<String>> getDeviceShares(@Query("did") String did, @Query("uid") String uid);


    //查询共享消息列表
    @GET("v1/shareMess/shareMess")
    Observable<HttpBody<String>> getShareMessages(@Query("uid") String uid,@Query("page") String page, @Query("limit") String limit);

    //更新分享消息
    @PUT("v1/shareMess/shareMess")
    Observable<HttpBody<String>>updateShareMessage(@Query("sid") String sid,
                                                   @Query("share_uid") String shareUid,
                                                   @Query("host_uid") String hostUid,
                                                   @Query("did") String did,
                                                   @Query("choose") String choose);

    //查询共享消息列表
    @GET("v1/shareMess/shareMess_li")
    Observable<HttpBody<String>>getShareMessageList(@Query("uid") String uid);


    //查询H5版本更新
    @GET("v1/h5Version/getNewVersion")
    Observable<HttpBody<String>> getH5NewVersion();


    //上传设备位置图片
    @Multipart
    @POST("v1/device/device_p_pos")
    Observable<HttpBody<String>> uploadDevicePosPicture(@Query("tid") String tid,@Query("pos") String pos, @Part() MultipartBody.Part part);


    //上传图片
    @Multipart
    @POST("v1/user/app_lp")
    Observable<HttpBody<String>> uploadAppPicture(@Part("uid") String uid, @Part() MultipartBody.Part part);


    //重新设置设备使用者
    @POST("v1/device/device_us")
    Observable<HttpBody<String>> updateDeviceUser(@Body() Map<String, String> body);


    /**
     *请求免费云存储
     * @param body 请求参数
     */
    @POST("v1/pay/free_cloud")
    Observable<HttpBody<String>> requestFreeCloud(@Body() Map<String, String> body);


    @POST("v2/device/callDeviceActionSync")
    Observable<HttpBody<String>> callDeviceAction(@Body() Map<String, String> body);


    //获取拥有事件的日期
    @GET("v2/cloudOrder/describeCloudStorageDate")
    Observable<HttpBody<String>> getCloudStorageDates(@Query("tid") String tid);


    //获取云存储事件列表
    @GET("v2/cloudOrder/describeCloudStorageEvents")
    Observable<HttpBody<String>> getCloudStorageEvents(@Query("tid") String tid,
                                                       @Query("startTime") String startTime,
                                                       @Query("endTime") String endTime,
                                                       @Query("context") String context,
                                                       @Query("size") String size,
                                                       @Query("eventId") String eventId);

    //生成签名视频地址
    @GET("v2/cloudOrder/generateSignedVideoURL")
    Observable<HttpBody<String>> generateSignedVideoUrl(@Query("videoURL") String videoUrl,
                                                        @Query("tid") String tid,
                                                        @Query("startTime") String startTime,
                                                        @Query("endTime") String endTime,
                                                        @Query("expireTime") String expireTime);

    @POST("v2/device/controlDeviceData")
    Observable<HttpBody<String>> controlDeviceData(@Body() Map<String, String> body);


    //删除云存储 events
    @POST("v2/cloudOrder/deleteCloudStorageEvent")
    Observable<HttpBody<String>> deleteCloudStorageEvent(@Body() Map<String, String> body);


    //获取设备的控制数据
    @GET("v2/device/describeDeviceData")
    Observable<HttpBody<String>> getDeviceData(@Query("tid") String tid, @Query("path") String path);
}
