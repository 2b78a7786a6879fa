/*
 * Holds one stored account, fixed at construction and read back through getters. The constructor
 * arguments follow the column order of the table built by AccountBaseHelper, ending with the
 * integer timestamp. No value is checked, so null strings stay null.
 */
package com.meltavio.oversea.bean.db;

/**
 * One row of the account table.
 */
public class AccountInfo {
    private String user_id;
    private String mobile;
    private String code;
    private String appid;
    private String token;
    private String user_name;
    private String login_type;
    /**
     * Stored in the integer timestamp column; no getter exposes it here.
     */
    private long time_tamp;

    public AccountInfo(String user_id, String mobile, String code, String appid, String token,
                       String user_name, String login_type, long time_tamp) {
        this.user_id = user_id;
        this.mobile = mobile;
        this.code = code;
        this.appid = appid;
        this.token = token;
        this.user_name = user_name;
        this.login_type = login_type;
        this.time_tamp = time_tamp;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCode() {
        return code;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getLogin_type() {
        return login_type;
    }
}
