/*
 * Holds process-wide static settings, session values and fixed codes for login types and screen
 * modes. The non-final fields are shared mutable state that any class may read or overwrite at any
 * time. The init flow in InitHandler and InitActivity sets IsInit and sIsShowPhone.
 */
package com.meltavio.oversea.config;

public class AppConfig {
    public static boolean sIsDebug = false; //是否是测试环境，true则测试，false则正式
    /**
     * Starts equal to SHOW_PHONE (120). The in-game response sets it to 120 when the server's
     * login show type contains "2", and to 0 otherwise.
     */
    public static int sIsShowPhone = 120; //是否显示手机登录按钮
    public static String IsTiger;
    public static String sAppId = "";//游戏id
    public static String sClientId = "";//渠道id
    public static String sAppSecret = "";//游戏key
    public static String FACEBOOK_USERID; //facebook用户id
    public static String sToken = "";
    public static String sUserId = "";
    public static String sUserName = "";
    public static String sOrderId = "";
    public static String sproductId;
    public static String schangeId;
    public static String TAAppid;
    public static String TAA_up_load_net;
    public static boolean IsInit = false;
    public static String TAA_debug_mode;

    public static final int SHOW_PHONE = 120; //显示手机登录按钮
    /**
     * The int codes 101 to 103 have the same numbers as the string codes LOGIN_TYPE_GOOGLE to
     * LOGIN_TYPE_TOURIST.
     */
    public static final int GAME_LOGIN_GOOGLE = 101; //google或facebook 第三方
    public static final int GAME_LOGIN_FACEBOOK = 102;
    public static final int GAME_LOGIN_TOURIST = 103; //游客登陆
    public static final String LOGIN_TYPE_ACCOUNT = "100"; //账号登录
    public static final String LOGIN_TYPE_GOOGLE = "101"; //google登录
    public static final String LOGIN_TYPE_FACEBOOK = "102"; //facebook登录
    public static final String LOGIN_TYPE_TOURIST = "103"; //游客登录
    /**
     * NetworkInfo reports both version values to the network layer, so they describe the SDK and
     * not the host app.
     */
    public static final String SDK_VERSION_CODE = "112";
    public static final String SDK_VERSION_NAME = "112";
    public static final int TYPE_LOGIN = 1;//登录
    public static final int TYPE_REGISTER = 2;//注册
    public static final int TYPE_RESET_PWD = 3;//重置密码
    public static final int TYPE_BIND_PHONE = 4;//晚上密码页的绑定手机页面

}
