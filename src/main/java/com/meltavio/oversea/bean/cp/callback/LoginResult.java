/*
 * Holds the login outcome handed back to game code, built either from a server
 * ResultCommonLoginBody or from a token, user id and name alone. All flag and time fields are
 * Strings: the body-based constructor converts the server's values with String.valueOf. The
 * no-argument constructor and the setters let a caller fill it piecewise. Gson annotations map the
 * exposed fields to their JSON keys.
 */
package com.meltavio.oversea.bean.cp.callback;

import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.sx.http.gson.annotations.Expose;
import com.sx.http.gson.annotations.SerializedName;

public class LoginResult extends BaseResult {

    /**
     * No constructor sets this, so a result built from ResultCommonLoginBody keeps this empty
     * default until setIsBindPhone is called.
     */
    @Expose
    @SerializedName("isBindPhone")
    private String isBindPhone = "";  //是否绑定手机
    
    @Expose
    @SerializedName("isBindSdkUserId")
    private String isBindSdkUserId = ""; //是否已绑定本次登录之外的其它SDK帐号

    @Expose
    @SerializedName("isCancelTimeLimit")
    private String isCancelTimeLimit = ""; //是否在注销账号期限内

    @Expose
    @SerializedName("cancelTimeLimit")
    private String cancelTimeLimit = ""; //当前注销账号期限剩余时间

    /**
     * Defaults to the text "0", unlike the empty flag defaults above; the body-based constructor
     * overwrites it.
     */
    @Expose
    @SerializedName("regTime")
    private String regTime = "0"; //注册时间
    
    private String email;

    @Expose
    @SerializedName("token")
    private String token;   // 令牌

    @Expose
    @SerializedName("userId")
    private String userId;   // 玩家id

    @Expose
    @SerializedName("username")
    private String username;

    /**
     * Like email, this is not annotated for Gson and is only set through setPictureUrl.
     */
    private String pictureUrl;


    public LoginResult() {
    }

    /**
     * Sets only the three identity fields; the flags keep their defaults, e.g. regTime stays "0".
     */
    public LoginResult(String token, String userId, String username) {
        this.token = token;
        this.userId = userId;
        this.username = username;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIsBindPhone() {
        return isBindPhone;
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getIsCancelTimeLimit() {
        return isCancelTimeLimit;
    }

    public void setIsCancelTimeLimit(String isCancelTimeLimit) {
        this.isCancelTimeLimit = isCancelTimeLimit;
    }

    public String getCancelTimeLimit() {
        return cancelTimeLimit;
    }

    public void setCancelTimeLimit(String cancelTimeLimit) {
        this.cancelTimeLimit = cancelTimeLimit;
    }

    /**
     * Copies the token, user id and name directly and converts the four flag and time values with
     * String.valueOf, e.g. an int 1 becomes "1" and a null object returned by a getter becomes
     * "null". isBindPhone, email and pictureUrl are left untouched. A null commonLoginBody throws
     * NullPointerException at the first getter.
     */
    public LoginResult(ResultCommonLoginBody commonLoginBody) {
        this.token = commonLoginBody.getToken();
        this.userId = commonLoginBody.getUserId();
        this.username = commonLoginBody.getUsername();
        this.isBindSdkUserId = String.valueOf(commonLoginBody.getIsBindSdkUserId());
        this.isCancelTimeLimit = String.valueOf(commonLoginBody.getIsCancelTimeLimit());
        this.cancelTimeLimit = String.valueOf(commonLoginBody.getCancelTimeLimit());
        this.regTime = String.valueOf(commonLoginBody.getRegTime());

    }

    public String getIsBindSdkUserId() {
        return isBindSdkUserId;
    }

    public void setIsBindSdkUserId(String isBindSdkUserId) {
        this.isBindSdkUserId = isBindSdkUserId;
    }

    @Override
    public String toString() {
        // Prints only the token, user id, name, isBindPhone, pictureUrl and email; the
        // cancel-limit, bound-account and registration-time fields do not appear.
        return "LoginResult{" +
                "token='" + token + '\'' +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", isBindPhone='" + isBindPhone + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
