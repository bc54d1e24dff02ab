/*
 * Declares the app's backend calls for Retrofit. Each method pairs an HTTP verb with a path
 * relative to the base URL, and its arguments become query parameters, multipart parts, or a
 * request body serialized from a String map by the Retrofit converter. Every argument is a String,
 * a Map<String, String> or a MultipartBody.Part, so numeric ids such as uid or did must be turned
 * into text by the caller. Every method returns an Observable<HttpBody>. The request is sent when
 * that Observable is subscribed, and again on each new subscription. A non-2xx status arrives as
 * an error, not as a body. HttpObserver subscribes to these streams: it decrypts HttpBody.data,
 * handles the -401 code and shows error toasts.
 */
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
    Observable<HttpBody> loginWithPhone(@Query("phone") String phone, @Query("pass") String pass);

    //用户登录 邮箱
    @GET("v1/user/user_e")
    Observable<HttpBody> loginWithEmail(@Query("email") String email, @Query("pass") String pass);

    //注销用户
    @GET("v1/user/user_out")
    Observable<HttpBody> logoutUser(@Query("id") String id, @Query("token") String token);

    //删除用户
    @DELETE("v1/user/unregister")
    Observable<HttpBody> unregisterUser(@Query("uid") String uid, @Query("account") String account,@Query("verify") String verify);

    //修改用户
    @PUT("v1/user/user")
    Observable<HttpBody> setPassword(@Query("id") String id, @Query("account") String account,@Query("verify") String verify,@Query("pass") String pass);

    //修改用户推送token
    @PUT("v1/user/pushToken")
    Observable<HttpBody> bindPushToken(@Query("id") String id, @Query("token") String token);

    /**
     * Issues a GET to v1/user/getDisturbTime keyed only by uid, whatever the method name says. Its
     * counterpart setPushDelay writes through v1/user/setDisturbTime and also uses GET. If uid is
     * null, Retrofit leaves the query parameter out entirely; an empty string sends uid with no
     * value.
     */
    @GET("v1/user/getDisturbTime")
    Observable<HttpBody> getUserInfo(@Query("uid") String uid);
    /**
     *设置免打扰
     * @param delayPattern  `0`: 关闭
     *                      `1`: 打开
     */
    @GET("v1/user/setDisturbTime")
    Observable<HttpBody> setPushDelay(@Query("uid") String uid,@Query("delayPattern") String delayPattern);

    /**
     * Looks up by the account string alone. Unlike most user calls here, it declares no uid, id or
     * token parameter, so nothing that identifies the session is part of this call's own
     * arguments.
     */
    @GET("v1/user/userRegion")
    Observable<HttpBody> getUserRegion(@Query("account") String account);

    /*****************************************获取token*****************************************/

    @GET("v1/user/user_t")
    Observable<HttpBody> loginByToken();
    /*****************************************验证接口*****************************************/

    //手机号注册
    @POST("v1/user/user")
    Observable<HttpBody> loginByPhoneCode(@Body() Map<String, String> jsonArgs);

    //邮箱注册
    @POST("v1/user/user_e")
    Observable<HttpBody> loginByEmailCode(@Body() Map<String, String> jsonArgs);

    // 修改设备密码
    @PUT("v1/device/set_device_pwd_by_oldpwd")
    Observable<HttpBody> changeDevicePasswordByOld(@Query("did") String did, @Query("pwd") String pwd, @Query("oldpwd") String oldPwd, @Query("type") String type);

    // 重置密码
    @PUT("v1/device/set_device_pwd_by_verify")
    Observable<HttpBody> changeDevicePasswordByVerify(@Query("did") String did, @Query("pwd") String pwd, @Query("verify") String verify, @Query("type") String type);

    // 绑定设备
    @POST("v2/device/bind_d_2")
    Observable<HttpBody> checkBind(@Body() Map<String, String> body);

    // 绑定4G设备
    @POST("v1/device/bind_d_4g")
    Observable<HttpBody> queryBindDevice(@Body() Map<String, String> body);

    // 绑定POE设备
    @POST("v1/device/bind_d_poe")
    Observable<HttpBody> queryBindDeviceOther(@Body() Map<String, String> body);

    //查询设备接口
    @GET("v1/device/devices")
    Observable<HttpBody> getDeviceList(@Query("uid") String uid);

    //保存设备接口
    @POST("v1/device/device_s")
    Observable<HttpBody> shareDevice(@Body() Map<String, String> body);

    //清除设备激活码
    @POST("v1/device/clearDeviceActiveCode")
    Observable<HttpBody> clearActiveCode(@Body() Map<String, String> body);

    //查询云服列表
    @GET("v1/cloudService/cloudServices")
    Observable<HttpBody> getCloudPackages(@Query("type") String type);

    //获取云服记录
    @GET("v1/cloudOrder/cloudOrder_l_t")
    Observable<HttpBody> getLatestOrders(@Query("uid") String uid, @Query("dids") String dids, @Query("type") String type);

    //云服订单查询接口
    @GET("v1/cloudOrder/cloudOrders_t")
    Observable<HttpBody> getAllOrders(@Query("uid") String uid, @Query("type") String type);

    //查询单个云服订单
    @GET("v1/cloudOrder/cloudOrders_d_t")
    Observable<HttpBody> getDeviceOrders(@Query("uid") String uid, @Query("did") String did, @Query("type") String type);

    //获取设备状态
    @GET("v2/device/getDeviceStatus")
    Observable<HttpBody> deviceStatus();


    //查询App版本更新
    @GET("v1/appVersion/appversion")
    Observable<HttpBody> checkConnection(@Query("cur_version") String curVersion, @Query("mob_platform") String mobPlatform);

    //检查固件更新
    @GET("v2/device/appCheckFirmwareUpdate")
    Observable<HttpBody> checkFirmwareUpdate(@Query("nid") String nid);

    //用户设置图片
    @POST("v1/user/user_img")
    @Multipart
    Observable<HttpBody> uploadUserImage(@Part("uid") String uid, @Part() MultipartBody.Part part);

    //发送邮箱验证码
    @POST("v1/cloudService/sms_e")
    Observable<HttpBody> sendEmailCode(@Body() Map<String, String> body);

    //云服 验证码 手机
    @POST("v1/cloudService/sms_p")
    Observable<HttpBody> sendPhoneCode(@Body() Map<String, String> body);

    //获取paypal token
    @POST("v1/pay/getPayPalToken")
    Observable<HttpBody> getPayPalToken(@Body() Map<String, String> body);

    //海外paypal 支付接口
    @POST("v1/pay/payPalPay")
    Observable<HttpBody> queryPayResult(@Body() Map<String, String> body);

    //查询支付结果
    @GET("v1/pay/pay_result")
    Observable<HttpBody> getPayResult(@Query("uid") String uid, @Query("did") String did, @Query("sContent") String sContent, @Query("time") String time);

    //发布固件升级通知
    @POST("v2/device/appPublishFirmwareUpdateMessage")
    Observable<HttpBody> publishFirmwareUpdate(@Body() Map<String, String> body);

    //删除设备
    @DELETE("v1/device/device")
    Observable<HttpBody> unbindDevice(@Query("uid") String uid, @Query("accessId") String accessId, @Query("tid") String tid, @Query("did") String did, @Query("role") String role);

    //修改授权
    @PUT("v1/device/updateAuthConfig")
    Observable<HttpBody> updateShareAuthConfig(@Query("uid") String uid, @Query("did") String did, @Query("authConfig") String authConfig);

    //修改设备名称
    @PUT("v1/device/device")
    Observable<HttpBody> updateDeviceName(@Query("did") String did, @Query("devName") String devName);

    //查询套餐管理信息
    @GET("v1/sim/get_package_manage")
    Observable<HttpBody> getSimPackages(@Query("iccid") String iccid);

    //查询设备使用情况
    @GET("v1/sim/get_device_current_package_usage")
    Observable<HttpBody> getDeviceCurrentPackageUsage(@Query("iccid") String iccid);

    /**
     * One of several v1/sim calls keyed only on a SIM iccid. Device.getIccid starts as "", and
     * Retrofit sends an empty string as "iccid=" with no value, while a null argument omits the
     * parameter. So passing a Device's iccid straight through sends the empty value for a device
     * whose iccid was never set.
     */
    @GET("v1/sim/get_device_renew_list")
    Observable<HttpBody> getDeviceRenewList(@Query("iccid") String iccid);

    /**
     * Despite the method name, the path is v1/sim/getPackageQueueLastTime. Like the neighbouring
     * sim calls it takes only the iccid. The reply arrives in the same HttpBody envelope, and its
     * data field stays encrypted until HttpObserver.onNext decrypts it.
     */
    @GET("v1/sim/getPackageQueueLastTime")
    Observable<HttpBody> querySimPackage(@Query("iccid") String iccid);

    //查询sim卡使用记录
    @GET("v1/sim/usagelog")
    Observable<HttpBody> getUsageLog(@Query("iccid") String iccid);

    /**
     * 上传设备位置点
     * @param body 请求参数
     * @return 无需解析data
     */
    @POST("v1/device/device_d_pos")
    Observable<HttpBody> reportDevicePosition(@Body() Map<String, String> body);


    /**
     * 把多个设备进行排序
     * @param startSort 起始排序
     * @param endSort 结束排序
     * @return 无需解析data
     */
    @PUT("v1/device/sortForDevice")
    Observable<HttpBody> swapDeviceSort(@Query("startSort") String startSort,@Query("endSort") String endSort);

    /**
     * Requests MCC region information for one iccid over GET. Turning the reply into a value such
     * as UserDevice.mccInfo, which starts as null, is left to the subscriber.
     */
    @GET("v1/sim/getMccRegion")
    Observable<HttpBody> getMccRegion(@Query("iccid") String iccid);


    //查询设备消息日期
    @GET("v1/devMess/devMessDates")
    Observable<HttpBody> getDeviceMessageDates(@Query("uid") String uid, @Query("did") String did, @Query("messType") String messType);

    //查询设备推送事件
    @GET("v1/devMess/devMess")
    Observable<HttpBody> getDeviceMessages(@Query("uid") String uid,
                                                   @Query("did") String did,
                                                   @Query("messType") String messType,
                                                   @Query("startDate") String startDate,
                                                   @Query("endDate") String endDate,
                                                   @Query("page") String page,
                                                   @Query("limit") String limit);
    //设备上报事件
    @POST("v1/devMess/devMess")
    Observable<HttpBody> postDeviceMessage(@Body() Map<String, String> body);

    //删除设备推送事件 {"deleteStr":"[{uid,did,createDate}]"}
    @POST("v1/devMess/devMess_d")
    Observable<HttpBody> deleteDevMessages(@Body() Map<String, String> body);


    // 查询设备共享者列表
    @GET("v1/device/shares")
    Observable<HttpBody> getShareList(@Query("did") String did, @Query("uid") String uid);


    //查询共享消息列表
    @GET("v1/shareMess/shareMess")
    Observable<HttpBody> getShareMessages(@Query("uid") String uid,@Query("page") String page, @Query("limit") String limit);

    //更新分享消息
    @PUT("v1/shareMess/shareMess")
    Observable<HttpBody>replyShare(@Query("sid") String sid,
                                                   @Query("share_uid") String shareUid,
                                                   @Query("host_uid") String hostUid,
                                                   @Query("did") String did,
                                                   @Query("choose") String choose);

    //查询共享消息列表
    @GET("v1/shareMess/shareMess_li")
    Observable<HttpBody>getShareInfo(@Query("uid") String uid);


    //查询H5版本更新
    @GET("v1/h5Version/getNewVersion")
    Observable<HttpBody> getH5NewVersion();


    //上传设备位置图片
    @Multipart
    @POST("v1/device/device_p_pos")
    Observable<HttpBody> uploadDevicePosPicture(@Query("tid") String tid,@Query("pos") String pos, @Part() MultipartBody.Part part);

    //删除设备位置点 {"tid","pos"}
    @POST("v1/device/device_p_pos_d")
    Observable<HttpBody> deletePresetName(@Body() Map<String, String> body);


    //上传图片
    @Multipart
    @POST("v1/user/app_lp")
    Observable<HttpBody> uploadAppPicture(@Part("uid") String uid, @Part() MultipartBody.Part part);


    //重新设置设备使用者
    @POST("v1/device/device_us")
    Observable<HttpBody> unshareDevice(@Body() Map<String, String> body);


    /**
     *请求免费云存储
     * @param body 请求参数
     */
    @POST("v1/pay/free_cloud")
    Observable<HttpBody> requestFreeCloud(@Body() Map<String, String> body);


    /**
     * Posts a String map to v2/device/callDeviceActionSync. The keys sent are whatever the caller
     * puts in the map; this declaration does not fix them, so a misspelled key still reaches the
     * server. The Observable emits the server's single HttpBody once the request returns.
     */
    @POST("v2/device/callDeviceActionSync")
    Observable<HttpBody> callDeviceAction(@Body() Map<String, String> body);


    //获取拥有事件的日期
    @GET("v2/cloudOrder/describeCloudStorageDate")
    Observable<HttpBody> describeCloudStorageDate(@Query("tid") String tid);


    //获取云存储事件列表
    @GET("v2/cloudOrder/describeCloudStorageEvents")
    Observable<HttpBody> describeCloudStorageEvents(@Query("tid") String tid,
                                                       @Query("startTime") String startTime,
                                                       @Query("endTime") String endTime,
                                                       @Query("context") String context,
                                                       @Query("size") String size,
                                                       @Query("eventId") String eventId);

    //生成签名视频地址
    @GET("v2/cloudOrder/generateSignedVideoURL")
    Observable<HttpBody> generateSignedVideoURL(@Query("videoURL") String videoUrl,
                                                        @Query("tid") String tid,
                                                        @Query("startTime") String startTime,
                                                        @Query("endTime") String endTime,
                                                        @Query("expireTime") String expireTime);

    /**
     * Posts control data for a device as a String map, while getDeviceData below reads from
     * v2/device/describeDeviceData by tid and a path string. Because the body is a Map<String,
     * String>, any nested value must be written into a string by the caller before it goes in the
     * map. The deleteDevMessages comment above shows this with deleteStr holding array text.
     */
    @POST("v2/device/controlDeviceData")
    Observable<HttpBody> controlDeviceData(@Body() Map<String, String> body);


    //删除云存储 events
    @POST("v2/cloudOrder/deleteCloudStorageEvent")
    Observable<HttpBody> deleteCloudEvents(@Body() Map<String, String> body);


    //获取设备的控制数据
    @GET("v2/device/describeDeviceData")
    Observable<HttpBody> getDeviceData(@Query("tid") String tid, @Query("path") String path);
}
