/*
 * Demonstrates a game SDK from one screen: each public method that takes a View calls one
 * operation on the HmGameSdk singleton with fixed sample values and reports the outcome through a
 * Toast or a log line. The activity passes onCreate, its other lifecycle callbacks and
 * onActivityResult to the same singleton, so the SDK follows the state of the host screen. Two
 * private helpers query Google Play Billing directly through the billingClient field of
 * GooglePayHelper, one with the product-details API and one with the older SKU-details API. The
 * only state kept here is the avatar URL captured after a successful login.
 */
package com.meltavio.oversea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.common.collect.ImmutableList;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.HmRoleInfo;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.cp.callback.PayResult;
import com.meltavio.oversea.bean.result.ResultAndLoginBody;
import com.meltavio.oversea.bean.result.ResultBindThirdAccountStateBody;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.pay.google.GooglePayHelper;
import com.meltavio.oversea.utils.LogUtils;
import com.meltavio.oversea.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Avatar picture URL from the most recent successful login; it stays null until login's
     * onSuccess runs.
     */
    public String urltx = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the layout are applied after the superclass call; the layout is
        // looked up by name at runtime through Utils.getIdentifier, so a layout resource named
        // hm_main_activity must exist.
        super.onCreate(savedInstanceState);
        // 隐藏通知栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置你的主布局
        setContentView(Utils.getIdentifier("hm_main_activity", "layout"));
        // Hands the activity to the SDK inside onCreate, before any view callback on this screen
        // can run, so the SDK's creation step comes ahead of init and every other call below.
        HmGameSdk.getInstance().onCreate(this);

        // Gets the Firebase analytics instance
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Logs a role info event
        Bundle bundle = new Bundle();
        // Logs a fixed analytics event named GameRoleInfo with one constant string parameter each
        // time the activity is created; it carries no data about an actual role.
        bundle.putString("RoleInfo", "submitRoleInfo");
        firebaseAnalytics.logEvent("GameRoleInfo", bundle);
    }

    /**
     * Both string arguments are empty; success logs the SDK message and shows a fixed confirmation
     * toast, while failure logs and toasts the error text.
     */
    public void init(View view) {
        HmGameSdk.getInstance().init(this, "", "", new HmCallBack<InitResult>() {
            @Override
            public void onSuccess(InitResult initResult) {
                LogUtils.e(initResult.getMsg());
                Toast.makeText(MainActivity.this, "初始化成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String error) {
                LogUtils.e(error);
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs in with the Facebook login type constant; on success the username is logged, the whole
     * result is toasted, and the picture URL is kept in urltx.
     */
    public void login(View view) {
        HmGameSdk.getInstance().login(this, AppConfig.GAME_LOGIN_FACEBOOK, new HmCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("====","username: "+loginResult.getUsername());
                Toast.makeText(MainActivity.this, loginResult.toString(), Toast.LENGTH_SHORT).show();
                urltx = loginResult.getPictureUrl();
                Log.e("====","urltx: "+urltx);
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Every payment field is a hard-coded sample: order id, a price given as the string 0.99, a
     * server id and name pair, and a desc value that is a small JSON object passed as a string.
     */
    public void pay(View view) {
        HmPayInfo hmPayInfo = new HmPayInfo();
        hmPayInfo.setProductId("com.belraria.jackpotsagacasino.299");
        hmPayInfo.setOrderId("123456");
        hmPayInfo.setMoney("0.99");
        hmPayInfo.setProductName("400土豪大礼包");
        hmPayInfo.setServerId("1");
        hmPayInfo.setServerName("天地风火");
        hmPayInfo.setDesc("{\"des\":\"des\"}");
        HmGameSdk.getInstance().pay(this, hmPayInfo, new HmCallBack<PayResult>() {
            @Override
            public void onSuccess(PayResult payResult) {
                Toast.makeText(MainActivity.this, payResult.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs the billing client reference held by GooglePayHelper, which shows whether it has been
     * assigned yet, then calls switchAccount with callbacks that do nothing on either outcome.
     */
    public void checkOut(View view) {
        Log.e("====","GooglePayHelper.getInstance().billingClient: " +GooglePayHelper.getInstance().billingClient);
        HmGameSdk.getInstance().switchAccount(new HmCallBack<String>() {
            @Override
            public void onSuccess(String msg) {

            }

            @Override
            public void onFail(String error) {

            }
        });

    }

    /**
     * Builds a query for a single in-app product and sends it straight to GooglePayHelper's
     * billing client, which must already be assigned because the field is used without a check.
     */
    private void googleQueryProductDetailsAsync(String productId){
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams
                .newBuilder()
                .setProductList(
                        ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder()
                                        // product id 与google后台设置的相同
                                        .setProductId(productId)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()))
                .build();
        GooglePayHelper.getInstance().billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> list) {
                        // An OK code with an empty list and any other response code both end in
                        // the same toast text; only an OK code with at least one product shows the
                        // list itself.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {
                                Toast.makeText(MainActivity.this, list.toString(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MainActivity.this, "查询商品信息为空", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            //没有查询到商品，或商品已下架
                            Toast.makeText(MainActivity.this, "查询商品信息为空", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Same one-product in-app query through the older SkuDetailsParams API, which takes the id
     * wrapped in a one-element list; the type is set with the ProductType.INAPP constant.
     */
    private void googleQuerySkuDetailsAsync(String productId){
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // product id 与google后台设置的相同
        params.setSkusList(skuList).setType(BillingClient.ProductType.INAPP);
        GooglePayHelper.getInstance().billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (!list.isEmpty()) {
                            } else {
                            }
                        }
                    }
                });
    }

    /**
     * Sends fixed role data, with the level given as the string 999; the call takes no callback,
     * so nothing reports whether the submission succeeded.
     */
    public void submitRoleInfo(View view) {
        HmRoleInfo hmRoleInfo = new HmRoleInfo();
        hmRoleInfo.setServerId("001");
        hmRoleInfo.setServerName("1区");
        hmRoleInfo.setRoleId("007");
        hmRoleInfo.setRoleName("毛不易");
        hmRoleInfo.setRoleLevel("999");
        hmRoleInfo.setDes("补充");
        HmGameSdk.getInstance().submitRoleInfo(hmRoleInfo);
    }

    /**
     * The two toasts read the outcomes as exit completed on onSuccess and exit cancelled on
     * onFail.
     */
    public void exit(View view) {
        HmGameSdk.getInstance().exit(this, new HmCallBack<String>() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(MainActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(MainActivity.this, "退出取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Consumes one purchase named by a hard-coded token string, so it can only affect the purchase
     * that token was issued for.
     */
    public void consume(View view) {
        GooglePayHelper.getInstance().consumePurchase("ekdagcbenacbldibbapfnnkh.AO-J1OxFMlv2nbUsyEO0Aa3Mfn1NicawCCkORZjrQEFe7H-Yj2Or5-qQSKpNnVLzne0fo4APNMxpKkBCmXsL6SRaoL7DOsBY01J1C8mqnjZbQzELuHWZP7g");
    }

    /**
     * Fetches SKU details as a map keyed by product id, reads the entry for one fixed id, and logs
     * its price next to its currency code.
     */
    public void bindPhone(View view) {
        HmGameSdk.getInstance().getSkuDetailsInfo(new HmCallBack<HashMap<String, SkuDetails>>() {
            @Override
            public void onSuccess(HashMap<String, SkuDetails> stringSkuDetailsHashMap) {
                SkuDetails skuDetails = stringSkuDetailsHashMap.get("com.belraria.jackpotsagacasino.99");
                Log.e("============",skuDetails.getPrice()+" > "+skuDetails.getPriceCurrencyCode());
            }

            @Override
            public void onFail(String error) {
                Log.e("====","MainActivity onFail: "+error);
            }
        });
    }

    /**
     * Fetches product details as a map keyed by product id, logs how many entries came back, then
     * logs the formatted one-time purchase price and currency code for one fixed id.
     */
    public void setLanguage(View view) {
        HmGameSdk.getInstance().getProductDetailsInfo(new HmCallBack<HashMap<String, ProductDetails>>() {
            @Override
            public void onSuccess(HashMap<String, ProductDetails> productDetailsMap) {
                Log.e("============","getProductDetailsInfo:"+productDetailsMap.size());
                ProductDetails productDetails = productDetailsMap.get("com.belraria.jackpotsagacasino.99");
                Log.e("============",productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice()+" > "+productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            }

            @Override
            public void onFail(String error) {
                Log.e("====","MainActivity onFail: "+error);
            }
        });
    }

    /**
     * Binds a Facebook account through bindThirdAccount and toasts the returned string or the
     * error for a long duration.
     */
    public void getProductInfo(View view) {
        HmGameSdk.getInstance().bindThirdAccount(this,AppConfig.GAME_LOGIN_FACEBOOK, new HmCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Toast.makeText(MainActivity.this, s, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(MainActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Asks the SDK to query existing purchases; the log text marks success as a restored order
     * after which an animation would show, and failure as no order to restore.
     */
    public void writeFile(View view) {
        HmGameSdk.getInstance().queryPurchasesAsync(new HmCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("====","补单成功 展示动画");
            }

            @Override
            public void onFail(String error) {
                Log.e("====","没有补单");
            }
        });
    }

    /**
     * Looks up user info tied to the device and logs the returned token; failure is ignored.
     */
    public void readFile(View view) {
        HmGameSdk.getInstance().findUserInfoByDevice(new HmCallBack<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.e("123123123",loginResult.getToken());
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    /**
     * Binds and logs in with the Google login type in one call, receiving a bind-state wrapper
     * around the login body.
     */
    public void verifyThirdAccount(View view) {
        HmGameSdk.getInstance().bindAndLoginThirdAccount(this,AppConfig.GAME_LOGIN_GOOGLE, new HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>>() {
            @Override
            public void onSuccess(ResultBindThirdAccountStateBody<ResultAndLoginBody> resultBindThirdAccountStateBody) {
                // A bind status of 0 produces no output at all; any other status toasts the app id
                // and logs the user id, token and first-bind flag from the wrapped data.
                if (resultBindThirdAccountStateBody.getBindStatus()!=0){
                    Toast.makeText(MainActivity.this, "绑定情况："+resultBindThirdAccountStateBody.getData().getAppId() , Toast.LENGTH_SHORT).show();
                    Log.e("====",resultBindThirdAccountStateBody.getData().getUserId()+"getUserId");
                    Log.e("====",resultBindThirdAccountStateBody.getData().getToken()+"getToken");
                    Log.e("====",resultBindThirdAccountStateBody.getIsFirstBind()+"getIsFirstBind");
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(MainActivity.this, "error"+error , Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are logged and passed to the superclass only; unlike the lifecycle
        // callbacks below, they are not handed to the SDK.
        Log.e("====","Activity onRequestPermissionsResult: ");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 生命周期
    @Override
    protected void onStart(){
        super.onStart();
        // Each lifecycle override calls super first and then the SDK method of the same name,
        // keeping the SDK in step with the activity.
        HmGameSdk.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("====","Activity onResume: ");
        HmGameSdk.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HmGameSdk.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        HmGameSdk.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HmGameSdk.getInstance().onDestroy();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the SDK with its request code, result code and
        // intent, after the superclass has seen it.
        HmGameSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a resource id from its name, type and an explicit package through
     * Resources.getIdentifier, which returns 0 when no matching resource exists.
     */
    public static int getIdByName(String name, String type, String packageName, Context context) {
        return context.getResources().getIdentifier(name, type, packageName);
    }

}
