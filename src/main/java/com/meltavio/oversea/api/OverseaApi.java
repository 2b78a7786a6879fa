/*
 * Declares the HTTP endpoints the SDK calls on its backend, as a Retrofit service interface. Each
 * method posts a caller-built RequestBody to a relative path and returns an RxJava Observable of
 * BaseResponse wrapping a typed result. The endpoints cover device activation and in-game checks;
 * logins by Facebook, Google, tourist, device lookup, phone or email, and token; account binding,
 * verification codes and password reset; role and launch reporting; account cancellation and its
 * undo; and Google Play orders and product lists. The methods share no state, and the interface
 * fixes no call order, so any sequence between them is up to the callers. What the body contains
 * is whatever the caller encoded into the RequestBody.
 */
package com.meltavio.oversea.api;

import com.meltavio.oversea.bean.result.ResultAddOrderBody;
import com.meltavio.oversea.bean.result.ResultAndLoginBody;
import com.meltavio.oversea.bean.result.ResultBindPhoneStateBody;
import com.meltavio.oversea.bean.result.ResultBindThirdAccountStateBody;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.bean.result.ResultGoogleProductListBody;
import com.meltavio.oversea.bean.result.ResultInGameBody;
import com.meltavio.oversea.bean.result.ResultInitBody;
import com.meltavio.oversea.bean.result.ResultTokenLoginBody;
import com.meltavio.oversea.bean.result.ResultVerifyOrderBody;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.sx.http.okhttp3.RequestBody;
import com.sx.http.retrofit2.http.Body;
import com.sx.http.retrofit2.http.POST;
import com.sx.rxjava.Observable;

import java.util.ArrayList;

/**
 * Retrofit builds the implementation at runtime and resolves each path, none of which has a
 * leading slash, against the base URL the instance was built with. With its RxJava adapter, a
 * request goes out only when the returned Observable is subscribed. Six endpoints (fbLogin,
 * googleLogin, touristLogin, findUserInfoByDevice, phoneLogin, register) share
 * ResultCommonLoginBody, the type LoginResult can be built from. bindAndLogin and
 * verifybindThirdAccount nest ResultAndLoginBody inside ResultBindThirdAccountStateBody.
 * getFriends declares a raw ArrayList, so its element type is not fixed here and callers must cast
 * each element. Endpoints returning BaseResponse<String> carry only a string payload.
 */
public interface OverseaApi {

    /**
     * 初始化
     *
     * @param requestBody
     * @return
     */
    @POST("api/active")
    Observable<BaseResponse<ResultInitBody>> init(@Body RequestBody requestBody);

    /**
     * 应用内
     *
     * @param requestBody
     * @return
     */
    @POST("api/ingame")
    Observable<BaseResponse<ResultInGameBody>> inGame(@Body RequestBody requestBody);

    /**
     * Facebook登录
     *
     * @param requestBody
     * @return
     */
    @POST("api/facebook/login")
    Observable<BaseResponse<ResultCommonLoginBody>> fbLogin(@Body RequestBody requestBody);

    /**
     * 查询facebook好友
     * @param requestBody
     * @return
     */
    @POST("api/facebook/getFriends")
    Observable<BaseResponse<ArrayList>> getFriends(@Body RequestBody requestBody);

    /**
     * google登录
     *
     * @param requestBody
     * @return
     */
    @POST("api/google/login")
    Observable<BaseResponse<ResultCommonLoginBody>> googleLogin(@Body RequestBody requestBody);

    /**
     * 游客登录
     *
     * @param requestBody
     * @return
     */
    @POST("api/v2/touristLogin")
    Observable<BaseResponse<ResultCommonLoginBody>> touristLogin(@Body RequestBody requestBody);

    /**
     * 按设备查询用户信息
     *
     * @param requestBody
     * @return
     */
    @POST("api/android/findUserInfoByDevice")
    Observable<BaseResponse<ResultCommonLoginBody>> findUserInfoByDevice(@Body RequestBody requestBody);

    /**
     * 绑定第三方账号并登录
     * @param requestBody
     * @return
     */
    @POST("bind/bindAndLogin")
    Observable<BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>>> bindAndLogin(@Body RequestBody requestBody);

    /**
     * 查询第三方账号绑定状态并登录
     * @param requestBody
     * @return
     */
    @POST("bind/queryStatusAndLogin")
    Observable<BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>>> verifybindThirdAccount(@Body RequestBody requestBody);
    /**
     * 绑定第三方登录信息
     *
     * @param requestBody
     * @return
     */
    @POST("bind/thirdAccount")
    Observable<BaseResponse<String>> bindThirdAccount(@Body RequestBody requestBody);

    /**
     * 手机号/邮箱登录
     *
     * @param requestBody
     * @return
     */
    @POST("api/mobile/login")
    Observable<BaseResponse<ResultCommonLoginBody>> phoneLogin(@Body RequestBody requestBody);

    /**
     * 发送验证码
     *
     * @param requestBody
     * @return
     */
    @POST("api/getMobileCode")
    Observable<BaseResponse<String>> getVerificationCode(@Body RequestBody requestBody);


    /**
     * 重置密码
     * @param requestBody
     * @return
     */
    @POST("api/resetPwd")
    Observable<BaseResponse<String>> resetPwd(@Body RequestBody requestBody);

    /**
     * 注册
     *
     * @param requestBody
     * @return
     */
    @POST("api/mobile/register")
    Observable<BaseResponse<ResultCommonLoginBody>> register(@Body RequestBody requestBody);

    /**
     * token登录
     *
     * @param requestBody
     * @return
     */
    @POST("api/token/login")
    Observable<BaseResponse<ResultTokenLoginBody>> tokenLogin(@Body RequestBody requestBody);

    /**
     * 提交启动登录信息
     * @param requestBody
     * @return
     */
    @POST("api/launchlogin")
    Observable<BaseResponse<String>> submitlaunchlogin(@Body RequestBody requestBody);

    /**
     * 提交角色信息
     *
     * @param requestBody
     * @return
     */
    @POST("api/collect/roleInfo")
    Observable<BaseResponse<String>> submitRoleInfo(@Body RequestBody requestBody);

    /**
     * 注销账号
     * @param requestBody
     * @return
     */
    @POST("api/cancel")
    Observable<BaseResponse<String>> userCancel(@Body RequestBody requestBody);

    /**
     * 撤回注销账号
     * @param requestBody
     * @return
     */
    @POST("api/cancelBack")
    Observable<BaseResponse<String>> userCancelBack(@Body RequestBody requestBody);

    /**
     * Google支付校验
     * @param requestBody
     * @return
     */
    @POST("api/google/pay")
    Observable<BaseResponse<ResultVerifyOrderBody>> googlePay(@Body RequestBody requestBody);

    /**
     * 绑定手机
     * @param requestBody
     * @return
     */
    @POST("api/sdk/bindMobile")
    Observable<BaseResponse<String>> bindPhone(@Body RequestBody requestBody);


    /**
     * 查询绑定状态
     * @param requestBody
     * @return
     */
    @POST("api/sdk/queryBindStatus")
    Observable<BaseResponse<ResultBindPhoneStateBody>> bindState(@Body RequestBody requestBody);

    /**
     * 添加订单
     * @param requestBody
     * @return
     */
    @POST("api/pay/order")
    Observable<BaseResponse<ResultAddOrderBody>> addOrder(@Body RequestBody requestBody);

    /**
     * 获取GooglePlay商品信息
     * @param requestBody
     * @return
     */
    @POST("api/google/product/list")
    Observable<BaseResponse<ResultGoogleProductListBody>> getProductIds(@Body RequestBody requestBody);

}
