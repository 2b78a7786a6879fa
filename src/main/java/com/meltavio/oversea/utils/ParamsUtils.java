/*
 * Builds the JSON request bodies the client sends to its server. Most generate methods fill one
 * request bean with call-specific values and pass it to generateContent, which adds the shared
 * device, app and SDK fields and serializes the bean with Gson as UTF-8 JSON. The order path sets
 * its own fields instead and adds an MD5 signature built from its key-sorted fields plus the app
 * secret. The payment-confirmation path signs with the secret and the session token. Many beans
 * read the token and ids from AppConfig, so config loading and login must fill those before these
 * calls.
 */
package com.meltavio.oversea.utils;

import android.os.Build;
import android.text.TextUtils;

import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.HmRoleInfo;
import com.meltavio.oversea.bean.request.BaseRequestContent;
import com.meltavio.oversea.bean.request.ReqAddOrderBody;
import com.meltavio.oversea.bean.request.ReqBindPhoneBody;
import com.meltavio.oversea.bean.request.ReqBindPhoneStateBody;
import com.meltavio.oversea.bean.request.ReqBindThirdAccountBody;
import com.meltavio.oversea.bean.request.ReqFacebookLoginBody;
import com.meltavio.oversea.bean.request.ReqGoogleLoginBody;
import com.meltavio.oversea.bean.request.ReqGooglePayBody;
import com.meltavio.oversea.bean.request.ReqInGameBody;
import com.meltavio.oversea.bean.request.ReqInitBody;
import com.meltavio.oversea.bean.request.ReqLaunchLoginRoleBody;
import com.meltavio.oversea.bean.request.ReqPhoneLoginBody;
import com.meltavio.oversea.bean.request.ReqQueryThirdAccountBody;
import com.meltavio.oversea.bean.request.ReqResetPasswordBody;
import com.meltavio.oversea.bean.request.ReqSubmitRoleBody;
import com.meltavio.oversea.bean.request.ReqTokenLoginBody;
import com.meltavio.oversea.bean.request.ReqTouristLoginBody;
import com.meltavio.oversea.bean.request.ReqVerificationCodeBody;
import com.meltavio.oversea.config.AppConfig;
import com.sx.http.gson.Gson;
import com.sx.http.gson.GsonBuilder;
import com.sx.http.okhttp3.MediaType;
import com.sx.http.okhttp3.RequestBody;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ParamsUtils {
    /**
     * The only instance, created lazily by getInstance; the class keeps no other state.
     */
    private static ParamsUtils mInstance;

    /**
     * Checks once outside and once inside the class lock, so concurrent first calls build a single
     * instance and later calls skip the lock.
     */
    public static ParamsUtils getInstance() {
        if (mInstance == null) {
            synchronized (ParamsUtils.class) {
                if (mInstance == null) {
                    mInstance = new ParamsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 拼接初始化的参数
     * @return 拼接初始化的参数
     */
    public RequestBody generateInitParams() {
        ReqInitBody initBody = new ReqInitBody();

        return generateContent(initBody);
    }

    /**
     * 拼接登录的参数
     * @return 拼接登录的参数
     */
    public RequestBody generateInGameParams() {
        ReqInGameBody inGameBody = new ReqInGameBody(Utils.getVersionCode());

        return generateContent(inGameBody);
    }

    /**
     * 拼接谷歌登录的参数
     * @return 拼接谷歌登录的参数
     */
    public RequestBody generateGoogleLoginParams(String googleId, String googleIdToken) {
        // The client id is AppConfig.sClientId, which PropertiesUtils fills from the properties
        // file; it is "" if the file has no clientId.
        ReqGoogleLoginBody reqGoogleLoginBody = new ReqGoogleLoginBody(googleId, googleIdToken, AppConfig.sClientId);

        return generateContent(reqGoogleLoginBody);
    }

    /**
     * 拼接facebook登录的参数
     * @return 拼接facebook登录的参数
     */
    public RequestBody generateFacebookLoginParams(String facebookId, String facebookToken,String data,String imgurl,String username) {
        ReqFacebookLoginBody reqFacebookLoginBody = new ReqFacebookLoginBody(facebookId, facebookToken, data, imgurl, username);

        return generateContent(reqFacebookLoginBody);
    }

    /**
     * 拼接绑定三方账号接口的参数
     * @return
     */
    public RequestBody generateThirdAccountParams(String token, int type,Map<String , String> thirdAccount) {
        ReqBindThirdAccountBody body = null;
        // A null or empty token becomes "", so the body never carries null for it.
        if (!TextUtils.isEmpty(token)) {
            body = new ReqBindThirdAccountBody(type,thirdAccount,token);
        } else {
            body = new ReqBindThirdAccountBody(type,thirdAccount,"");
        }

        return generateContent(body);
    }

    /**
     * Builds exactly the same body as generateThirdAccountParams, with the same token rule.
     */
    public RequestBody generateBindAndLoginParams(String token, int type,Map<String , String> thirdAccount) {
        ReqBindThirdAccountBody body = null;
        if (!TextUtils.isEmpty(token)) {
            body = new ReqBindThirdAccountBody(type,thirdAccount,token);
        } else {
            body = new ReqBindThirdAccountBody(type,thirdAccount,"");
        }

        return generateContent(body);
    }

    /**
     * 拼接获取绑定三方账号状态接口的参数
     * @return
     */
    public RequestBody generateQueryThirdAccountParams(int type,Map<String , String> thirdAccount) {
        // thirdAccount must be non-null because its "accountId" entry is read here; a map without
        // that key passes null as the account id.
        ReqQueryThirdAccountBody body = new ReqQueryThirdAccountBody(type,thirdAccount, AppConfig.sToken, thirdAccount.get("accountId"));


        return generateContent(body);
    }

    /**
     * 拼接获取游客登录的参数
     * @return 拼接获取游客登录的参数
     */
    public RequestBody generateTouristLoginParams(String deviceId) {
        // The advertising id comes from the config preferences; getValue returns "" if it was
        // never stored, or null when no context is set.
        ReqTouristLoginBody touristLoginBody = new ReqTouristLoginBody(deviceId,SharedPrefUtils.getValue(SharedPrefUtils.AD_ID,String.class));

        return generateContent(touristLoginBody);
    }

    /**
     * 拼接Token登录的参数
     * @return 拼接Token登录的参数
     */
    public RequestBody generateTokenLoginParams(String token) {
        ReqTokenLoginBody tokenLoginBody = new ReqTokenLoginBody(token);

        return generateContent(tokenLoginBody);
    }

    /**
     * 拼接获取手机登录的参数
     * @return 拼接获取手机登录的参数
     */
    public RequestBody generatePhoneLoginParams(String phone, String password) {
        ReqPhoneLoginBody phoneLoginBody = new ReqPhoneLoginBody(phone, password);

        return generateContent(phoneLoginBody);
    }

    /**
     * 拼接获取验证码登录的参数
     * @return 拼接获取验证码登录的参数
     */
    public RequestBody generateGetVerificationCodeParams(int type, String phone) {
        ReqVerificationCodeBody verificationCodeBody = new ReqVerificationCodeBody(type, phone);
        // Only type 1 carries the current session token; other types send the type and phone
        // alone.
        if(type==1) {
            verificationCodeBody.setToken(AppConfig.sToken);
        }
        return generateContent(verificationCodeBody);
    }

    /**
     * 拼接注册的参数
     * @return 拼接注册的参数
     */
    public RequestBody generateRegisterParams(String phoneNum,String code,String psw) {
        // Registration reuses the phone-login body and adds the verification code, so it carries
        // phone, password and code.
        ReqPhoneLoginBody registerBody = new ReqPhoneLoginBody(phoneNum,psw);
        registerBody.setCode(code);
        return generateContent(registerBody);
    }

    /**
     * 重置密码
     * @return
     */
    public RequestBody generateResetPwd(String phoneNum,String verificationCode,String psw) {
        ReqResetPasswordBody resetPasswordBody = new ReqResetPasswordBody(phoneNum,verificationCode,psw);
        return generateContent(resetPasswordBody);
    }

    /**
     * 拼接 获取绑定手机状态接口 的参数
     * @return
     */
    public RequestBody generateBindPhoneStateParams() {
        ReqBindPhoneStateBody reqBindPhoneStateBody = new ReqBindPhoneStateBody();

        reqBindPhoneStateBody.setToken(AppConfig.sToken);

        return generateContent(reqBindPhoneStateBody);
    }
    /**
     * 拼接 绑定手机接口 的参数
     * @return
     */
    public RequestBody generateBindPhoneParams(String phoneNum,String psw,String VerificationCode) {
        ReqBindPhoneBody reqBindPhoneBody = new ReqBindPhoneBody(phoneNum,psw,VerificationCode,AppConfig.sToken);


        return generateContent(reqBindPhoneBody);
    }

    /**
     * 拼接角色信息 接口 的参数
     * @return
     */
    public RequestBody generateRoleInfoParams(HmRoleInfo info) {
        // info must be non-null; its server, role and description values are copied in, with the
        // current token and a fixed "0" before the description.
        ReqSubmitRoleBody reqSubmitRoleBody = new ReqSubmitRoleBody(info.getServerId(),info.getServerName(),info.getRoleId(),info.getRoleLevel(),info.getRoleName(),AppConfig.sToken,"0",info.getDes());
        return generateContent(reqSubmitRoleBody);
    }

    /**
     * 获取好友列表
     */
    public RequestBody getFriendsBy(String Json) {
        // Wraps the caller's JSON string unchanged and adds no device or app fields; the next
        // three methods do the same.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Json);
    }

    /**
     * 根据设备ID查找用户信息
     */
    public RequestBody findUserInfoByDevice(String Json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Json);
    }

    public RequestBody userCancel(String Json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Json);
    }

    public RequestBody userCancelBack(String Json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Json);
    }

    /**
     * 拼接登陆与游戏角色关联接口 的参数
     * @return
     */
    public RequestBody generatelaunchloginParams(int type) {
        ReqLaunchLoginRoleBody requestLaunchLoginBean = new ReqLaunchLoginRoleBody();
        requestLaunchLoginBean.setLoginWay(type);

        return generateContent(requestLaunchLoginBean);
    }

    /**
     * 拼接 拉取google商品信息 的参数
     * @return
     */
    public RequestBody generateGoogleProductsParams() {
        // The base bean alone, so this body holds only the shared fields that generateContent
        // sets.
        BaseRequestContent requestBody=new BaseRequestContent();

        return generateContent(requestBody);
    }

    public RequestBody generateAddOrderParams(HmPayInfo hmPayInfo) {
        Gson gson=null;
        // Same fallback as generateContent: a missing or empty stored device id is replaced by the
        // Android ID.
        String deviceId = SharedPrefUtils.getValue(SharedPrefUtils.DEVICE_ID, String.class);
        if (deviceId == null || deviceId.equals("") || deviceId.length()<=0) {
            deviceId = DeviceUtils.getAndroidId();
        }

        // This bean is never passed to generateContent, so only the fields set here go out, not
        // the shared device fields added there.
        ReqAddOrderBody requestGoogleOrderBean = new ReqAddOrderBody();
        requestGoogleOrderBean.setPayType("0");
        requestGoogleOrderBean.setAversion(Utils.getVersionCode()+"");
        requestGoogleOrderBean.setCustomStr(hmPayInfo.getDesc());
        requestGoogleOrderBean.setMoney(hmPayInfo.getMoney());
        requestGoogleOrderBean.setNoLogin("0");
        requestGoogleOrderBean.setObject(hmPayInfo.getOrderId());
        requestGoogleOrderBean.setSid(hmPayInfo.getServerId());
        requestGoogleOrderBean.setToken(AppConfig.sToken);
        requestGoogleOrderBean.setAppId(AppConfig.sAppId);
        requestGoogleOrderBean.setAppkey(AppConfig.sAppSecret);
        requestGoogleOrderBean.setChannelId("0");
        requestGoogleOrderBean.setSysVersion(String.valueOf(Build.VERSION.SDK_INT));
        requestGoogleOrderBean.setSdkVersion("112");
        requestGoogleOrderBean.setDeviceId(deviceId);

        gson = new GsonBuilder().disableHtmlEscaping().create();

        //签名字段
        Map<String, Object> stringObjectMap = object2Map(requestGoogleOrderBean);
        // Removes the sign field so the hash never includes its own value, which is still unset.
        stringObjectMap.remove("sign");

        requestGoogleOrderBean.setSign(setByKeyResultMap(stringObjectMap));

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),gson.toJson(requestGoogleOrderBean));
    }

    public RequestBody generateGooglePay(int type, String purchaseToken, String orderId) {
        // Signs with getSign, not with the field-sorted scheme that orders use.
        ReqGooglePayBody googlePayBody = new ReqGooglePayBody(type, purchaseToken, orderId, getSign(), AppConfig.sToken);

        return generateContent(googlePayBody);
    }

    /**
     * 拼接接口的参数
     * @return
     */
    private RequestBody generateContent(BaseRequestContent content) {
        // getValue returns "" when the key is missing and null when no context is set; in both
        // cases the Android ID is used.
        String deviceId = SharedPrefUtils.getValue(SharedPrefUtils.DEVICE_ID, String.class);
        if (deviceId == null || deviceId.equals("") || deviceId.length()<=0) {
            deviceId = DeviceUtils.getAndroidId();
        }


        content.setOs("android");
        // The Android ID always goes in its own field, even when a stored device id fills imei and
        // deviceId.
        content.setAndroidId(DeviceUtils.getAndroidId());
        content.setAppId(AppConfig.sAppId);
        content.setAppkey(AppConfig.sAppSecret);
        content.setChannelId("0");
        content.setHpi(DeviceUtils.getScreenHeight());
        content.setWpi(DeviceUtils.getScreenWidth());
        content.setBrand(DeviceUtils.getBrand());
        content.setModel(DeviceUtils.getModel());
        content.setSysVersion(String.valueOf(Build.VERSION.SDK_INT));
        // Epoch milliseconds taken at build time, so two bodies built from the same bean differ.
        content.setTime(String.valueOf(System.currentTimeMillis()));
        content.setSdkVersion("112");
        content.setAdId(SharedPrefUtils.getValue(SharedPrefUtils.AD_ID,String.class));
        content.setImei( deviceId);
        content.setDeviceId(deviceId);


        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(content));
    }

    private String getSign(){
        // MD5 from Utils.md5Decode32 over the app secret and session token joined by "_"; for
        // secret "abc" and token "t1" the hashed text is "abc_t1".
        return Utils.md5Decode32(AppConfig.sAppSecret+"_"+AppConfig.sToken);
    }

    /**
     * 接口签名字段
     * @return
     */
    private  String setByKeyResultMap(Map<String, Object> map){
        //签名字段
        Map<String, Object> stringObjectMap = sortMapByKey(map);

        // Walks the keys in ascending order and writes each pair as key=value&; string
        // concatenation writes a null value as the text null.
        Iterator<Map.Entry<String, Object>> entryIterator = stringObjectMap.entrySet().iterator();
        StringBuffer stringBuffer = new StringBuffer();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Object> next = entryIterator.next();
            stringBuffer.append(next.getKey() + "=" + next.getValue() + "&");
        }
        // Drops the trailing &, then appends & and the secret: for money=6 and sid=3 the hashed
        // text is "money=6&sid=3&" followed by the secret.
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);

        //最后返回的签名字段结果
        String md532 = Utils.md5Decode32(stringBuffer.toString() + "&" + AppConfig.sAppSecret);
        return md532;
    }
    //根据key升序
    public   Map<String,Object> sortMapByKey(Map<String,Object> map){
        // A null or empty map gives null rather than an empty map.
        if(map==null||map.isEmpty()){
            return null;
        }
        // String.compareTo is case-sensitive, so "Sid" sorts before "appId", because uppercase
        // letters come first.
        Map<String,Object> sortMap=new TreeMap<String,Object>(
                new Comparator<String>() {
                    @Override
                    public int compare(String str1, String str2) {
                        return str1.compareTo(str2);
                    }
                });
        sortMap.putAll(map);
        return sortMap;
    }

    //对象转Map
    public static Map<String, Object> object2Map(Object obj){
        Map<String, Object> map = new HashMap<>();
        try {
            // getDeclaredFields lists only the fields declared on the object's own class, private
            // and static ones included, so inherited fields never reach the map or the signature.
            for(Field field : obj.getClass().getDeclaredFields()){
                field.setAccessible(true);
                map.put(new String(field.getName()), field.get(obj));
            }
        } catch (Exception e) {
            // Any failure is printed, and the fields read up to that point are still returned.
            e.printStackTrace();
        }
        return map;
    }
}
