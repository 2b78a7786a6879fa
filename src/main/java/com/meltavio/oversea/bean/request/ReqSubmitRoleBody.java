/*
 * Carries a game role's realm id and name, role id, level and name, the login token, and the
 * noLogin and ext values, all as Strings under their JSON keys.
 */
package com.meltavio.oversea.bean.request;

import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class ReqSubmitRoleBody extends BaseRequestContent {


    @Expose
    @SerializedName("realmId")
    private String realmId;

    @Expose
    @SerializedName("realmName")
    private String realmName;

    @Expose
    @SerializedName("roleId")
    private String roleId;

    @Expose
    @SerializedName("roleLevel")
    private String roleLevel;

    @Expose
    @SerializedName("roleName")
    private String roleName;

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("noLogin")
    private String noLogin;

    @Expose
    @SerializedName("ext")
    private String ext;

    /**
     * Leaves every field null, and with no setters such an instance carries only the base request
     * content.
     */
    public ReqSubmitRoleBody() {
    }

    /**
     * Takes eight positional Strings in field order; roleLevel is a String too, so a numeric level
     * must be converted by the caller.
     */
    public ReqSubmitRoleBody(String realmId, String realmName, String roleId, String roleLevel, String roleName, String token, String noLogin, String ext) {
        this.realmId = realmId;
        this.realmName = realmName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.roleName = roleName;
        this.token = token;
        this.noLogin = noLogin;
        this.ext = ext;
    }
}
