/*
 * Wraps the Play Billing client in one shared instance that connects, looks up in-app product
 * details, launches purchases, and passes each result to a pay presenter and to analytics. A
 * payment starts at startGooglePay. If the client is ready, checkPay uses cached details or
 * queries them; otherwise a delayed reconnect runs and onBillingSetupFinished queries mSku again
 * while mIsPay is set. The query callbacks cache details (here and in HmHandler's static maps)
 * and, while mIsPay is true, launch the purchase flow; googlePay clears mIsPay, so later results
 * are only cached. onPurchasesUpdated then sends each result on to server verification,
 * acknowledgement, reconnection, a retry through the older SKU query, or a failure code on the
 * presenter. Every path reads and writes the same instance fields, so starting a new payment
 * overwrites the order data of the previous one.
 */
package com.meltavio.oversea.pay.google;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.sdk.ConsumedPurchasesData;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.pay.PayPresenter;
import com.meltavio.oversea.utils.LogUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的支付逻辑
 *
 */
public class GooglePayHelper implements PurchasesUpdatedListener, ProductDetailsResponseListener, SkuDetailsResponseListener, BillingClientStateListener {

    /**
     * Public and replaced by initialize and disconnectClient, so any caller holding the old
     * reference may be using a client whose connection has ended.
     */
    public BillingClient billingClient;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile GooglePayHelper mInstance = null;
    /**
     * Filled by onProductDetailsResponse under the product id; checkPay reads it to skip a query
     * when the id is already known.
     */
    private HashMap<String, ProductDetails> mProductDetails = new HashMap<>();
    /**
     * Same cache as mProductDetails, for the older SkuDetails API path.
     */
    private HashMap<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private Context context;

    /**
     * Its get() result goes straight into the client builder and launchBillingFlow, so those steps
     * expect the activity to still be reachable.
     */
    private WeakReference<Activity> mCurrentActivity;

    /**
     * Set by startGooglePay and cleared once a flow is launched or a failure is reported; while it
     * is set, a details response starts a purchase instead of only caching.
     */
    private boolean mIsPay = false;
    private PayPresenter mPresenter;
    private String mChangeId;
    private String mSku;
    private String gameOrderId;
    private String sContent;
    /**
     * Reset to 1 by initialize and startGooglePay and incremented per scheduled reconnect, so with
     * maxTries 3 at most three delayed reconnects follow each reset.
     */
    private int tries;
    private final int maxTries = 3; // 最大重连次数
    /**
     * Bound to the main looper, so the delayed startConnection calls run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HmPayInfo mPayInfo;
    private List<String> mSkulist = null;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L;  // 15 mins
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;          // 1sec
    /**
     * Doubles after each scheduled reconnect and is reset only by a successful setup, not by
     * startGooglePay, so a new payment after earlier failures starts with the longer delay.
     */
    private long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
    /**
     * true after a product-details flow and false after a SKU flow; onPurchasesUpdated reads it on
     * BILLING_UNAVAILABLE to choose between one retry through the SKU query and a failure report.
     */
    private boolean isGoogleSku = true;
    private HmCallBack<String> iCallBack = null;

    private GooglePayHelper() {
    }

    public static GooglePayHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer check from building two instances.
        if (mInstance == null) {
            synchronized (GooglePayHelper.class) {
                if (mInstance == null) {
                    mInstance = new GooglePayHelper();
                }
            }
        }
        return mInstance;
    }


    /**
     * 初始化Google Pay
     */
    private void initialize() {
        // Rebuilds the client for the last recorded activity with a null list, so a successful
        // setup queries products only when a payment is pending.
        if (mCurrentActivity == null) return;
        initialize(mCurrentActivity.get(), null);
    }

    public void initialize(Activity activity, List<String> skuList) {
        Log.e("=====", "initialize:" + (skuList == null ? 0 : skuList.size()));
        // A client that is already ready is kept as it is, so a second call replaces neither the
        // activity nor the product list given before.
        if ((billingClient != null) && billingClient.isReady()) {
            return;
        }
        context = activity;
        this.mSkulist = skuList;
        // Gives the connection started below a full retry budget if its setup fails.
        tries = 1;
        sContent = "initConnection";
        mCurrentActivity = new WeakReference<>(activity);
        // The helper itself is the purchases listener, so every flow launched on this client
        // reports through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mCurrentActivity.get()).setListener(this).enablePendingPurchases().build();
        // 启动连接
        billingClient.startConnection(this);
    }


    /**
     * Stores the order fields before touching the client, because the asynchronous callbacks that
     * finish the payment read them from this instance.
     */
    public void startGooglePay(Activity activity, HmPayInfo payInfo, String changeId, PayPresenter payPresenter) {
        this.mPresenter = payPresenter;
        this.mSku = payInfo.getProductId();
        this.mPayInfo = payInfo;
        this.gameOrderId = payInfo.getOrderId();
        this.mChangeId = changeId;
        this.tries = 1;
        this.sContent = "payConnection";
        // Makes the next details response launch the flow when the product is not cached yet.
        mIsPay = true;
        LogUtils.e("startGooglePay:" + billingClient);
        mCurrentActivity = new WeakReference<>(activity);
        // The charge id, money, billing point and order id are saved to shared preferences only on
        // this ready path; the reconnect path below saves none of them.
        if ((billingClient != null) && billingClient.isReady()) {
            checkPay(mSku);
            SharedPrefUtils.setChargeId(Utils.getContext(), changeId);
            SharedPrefUtils.setMoney(Utils.getContext(), payInfo.getMoney());
            SharedPrefUtils.setBillingPoint(Utils.getContext(), payInfo.getProductId());
            SharedPrefUtils.setOrderId(Utils.getContext(), AppConfig.sOrderId);
        } else {
            Log.e("GooglePayHelper", "startGooglePay: 连接失败");
            // Schedules startConnection on the existing client; when setup succeeds,
            // onBillingSetupFinished sees mIsPay and queries mSku, which then launches the flow.
            reConnectBillingService();
        }
    }


    private void checkPay(String sku) {
        Log.e("====", "pay: " + sku);
        // The same check runs in querySku, so the API used to query a product and the cache
        // checked here always match.
        BillingResult result = billingClient.isFeatureSupported("fff");
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) { // 设备支持，走新的支付
            // On a cache miss the method queries and returns; the response callback launches the
            // flow because mIsPay is still true.
            if (mProductDetails.isEmpty() || !mProductDetails.containsKey(sku)) {
                Log.e("=====", "mProducts" + mProductDetails.toString());
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);
                querySku(skuList);
                return;
            }
            googlePay(mProductDetails.get(sku)); // 走新支付
            isGoogleSku = true;
        } else {
            Log.e("====", "设备不支持");
            if (mSkuDetailsMap.isEmpty() || !mSkuDetailsMap.containsKey(sku)) {
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);
                querySku(skuList);
                return;
            }
            googlePay(mSkuDetailsMap.get(sku));// 走老支付
        }
    }

    public void querySku(List<String> sku) {
        BillingResult result = billingClient.isFeatureSupported("fff");
        Log.e("==========", "result.getResponseCode()" + result.getResponseCode());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (int i = 0; i < sku.size(); i++) {
                // One query per product id, so a list of three ids produces three separate
                // onProductDetailsResponse calls, each carrying one product.
                QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder().setProductList(ImmutableList.of(
                                QueryProductDetailsParams.Product.newBuilder().setProductId(sku.get(i)).setProductType(BillingClient.ProductType.INAPP).build()))
                        .build();
                billingClient.queryProductDetailsAsync(queryParams, this);
            }
        } else {
            Log.e("============", "走老版本");
            // The older path sends the whole list in one query, answered by a single
            // onSkuDetailsResponse call.
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(sku).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(skuDetailsParams.build(), this);
        }
    }


    private void googlePay(ProductDetails productDetails) {
        // The analytics event is tagged "0_6" on this product-details path and "0_5" on the SKU
        // path below, which tells the two apart in reports.
        ThinkingAnalyticsUtils.getInstance().sdk_recharge_start("success", "0_6", AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), mPayInfo.getProductId(), AppConfig.sOrderId);
        // Cleared before launch so that later details responses for the same query only cache and
        // do not open a second flow.
        mIsPay = false;
        ImmutableList productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                        .setProductDetails(productDetails)
                        .build()
        );
        // The money value and the change id are attached as the flow's account and profile
        // identifiers, so they travel with the resulting purchase.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId(mPayInfo.getMoney())
                .setObfuscatedProfileId(mChangeId)
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Launch the billing flow
        BillingResult result = billingClient.launchBillingFlow(mCurrentActivity.get(), billingFlowParams);
        // Only the launch code is logged; the outcome of the purchase arrives later through
        // onPurchasesUpdated.
        Log.e("=====", "新支付方式:：支付code:" + result.getResponseCode());
    }

    private void googlePay(SkuDetails skuDetails) {
        ThinkingAnalyticsUtils.getInstance().sdk_recharge_start("success", "0_5", AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), mPayInfo.getProductId(), AppConfig.sOrderId);
        mIsPay = false;
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(mPayInfo.getMoney())
                .setObfuscatedProfileId(mChangeId)
                .build();
        int responseCode = billingClient.launchBillingFlow(mCurrentActivity.get(), flowParams).getResponseCode();
        Log.e("=====", skuDetails + "旧支付方式:,支付code:" + responseCode);
        // After a SKU flow, a BILLING_UNAVAILABLE result is reported as a failure instead of
        // starting the older query again.
        isGoogleSku = false;
    }

    /**
     * Queries through the older API with its own listener, which launches a flow for each returned
     * item without caching it or checking mIsPay; an error code or a null list is reported through
     * mPresenterCallBack.
     */
    private void haneSdkDetails(List<String> skuList) {
        Log.e("============", "走老版本");
        SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
        skuDetailsParams.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(skuDetailsParams.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails it : list) {
                        googlePay(it);
                    }
                } else {
                    mPresenterCallBack(billingResult);
                }
            }
        });
    }


    /**
     * 支付回调
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.e("支付回调skuDetails:," + "支付code:" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchase state 4 is reported to the presenter as "1019" with a fail event; every
                // other state goes to verification or consumption.
                if (purchase.getPurchaseState() == 4) {
                    mPresenter.payFail("1019");
                    ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("fail", "谷歌支付回调，PurchaseState:" + purchase.getPurchaseState(), AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), purchase.getOrderId(), mPayInfo.getProductId(), AppConfig.sOrderId);
                } else {
                    handlePurchase(purchase);
                    LogUtils.e("1111支付订单:" + purchase.getPurchaseState());
                    // Only the analytics event is guarded by the mPayInfo check; handlePurchase
                    // above runs whether or not pay info is set.
                    if (mPayInfo != null) {
                        ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("success", "0", AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), purchase.getOrderId(), mPayInfo.getProductId(), AppConfig.sOrderId);
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // 点击取消
            if (mPresenter != null && mPayInfo != null) {
                // A cancel is reported with its response code as a string, and only when both the
                // presenter and the pay info are set.
                mPresenter.payFail(String.valueOf(billingResult.getResponseCode()));
                ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("fail", "USER_CANCELED", AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), "0", mPayInfo.getProductId(), AppConfig.sOrderId);
            }
        } else if (billingResult.getResponseCode() == 12 && purchases != null) {
            // For response code 12 with purchases, each one is acknowledged first; shouxinPurchase
            // verifies it only after the acknowledgement succeeds.
            for (Purchase purchase : purchases) {
                shouxinPurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            // 重建连接
            disconnectClient();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            // 改用旧版商品查询
            if (isGoogleSku && !mSku.isEmpty()) {
                // Reached on BILLING_UNAVAILABLE after a product-details flow. The product is
                // looked up again through the older SKU query, and haneSdkDetails launches it
                // directly. DEVELOPER_ERROR, just above, rebuilds the client and reports nothing
                // to the presenter.
                List<String> skuList = new ArrayList<>();
                skuList.add(mSku);
                haneSdkDetails(skuList);
            } else {
                mPresenterCallBack(billingResult);
            }
        } else {
            LogUtils.e("其他支付问题code:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
            // 如果出错，查询未消耗订单并消耗
            if (mPresenter != null) {
                // An already-owned item leads to queryPurchases, which consumes owned purchases so
                // the product can be bought again; this branch reports no failure. All other codes
                // are reported, and only while a presenter exists.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    queryPurchases();
                } else {
                    mPresenterCallBack(billingResult);
                }
            }
        }
    }

    private void mPresenterCallBack(BillingResult billingResult) {
        // Sends the response code to the presenter, and the code, debug message and Play services
        // version to analytics; it does nothing when the presenter or the pay info is null.
        String gooleVersionCode = Utils.getGooleVersionCode();
        if (mPresenter != null && mPayInfo != null) {
            mPresenter.payFail(String.valueOf(billingResult.getResponseCode()));
            ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("fail", "谷歌支付回调，code:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage() + ",GooleGms:" + gooleVersionCode,
                    AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), "0", mPayInfo.getProductId(), AppConfig.sOrderId);
        }
    }

    private void handlePurchase(Purchase purchase) {
        // With a presenter, the purchase JSON, signature, token, money and order id go to server
        // verification; without one, HmHandler consumes the purchase and both callbacks ignore the
        // result.
        if (mPresenter != null) {
            mPresenter.verifyGooglePay(0, purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken(), mPayInfo.getMoney(), context, purchase.getOrderId());
        } else {//无ui自动消耗
            HmHandler.getInstance().consumePurchase(new HmCallBack<String>() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        }
    }

    // 确认购买
    public void shouxinPurchase(Purchase purchases) {
        // Acknowledges by purchase token; on OK the purchase is verified and logged as success,
        // and any other code goes to mPresenterCallBack.
        if (purchases != null) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                    .newBuilder()
                    .setPurchaseToken(purchases.getPurchaseToken())
                    .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.i("====", "前往确认商品返回: " + billingResult.getResponseCode());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handlePurchase(purchases);
                        ThinkingAnalyticsUtils.getInstance().sdk_recharge_result("success", "0", AppConfig.schangeId, AppConfig.sUserId, mPayInfo.getMoney(), purchases.getOrderId(), mPayInfo.getProductId(), AppConfig.sOrderId);
                    } else {
                        // 回调失败
                        mPresenterCallBack(billingResult);
                    }
                }
            });
        }
    }

    /**
     * 消耗订单
     */
    public void consumePurchase(String token) {
        // Expects billingClient to be built already; consumption is skipped while it is not ready,
        // and the consume result is ignored.
        if (!billingClient.isReady()) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
            }
        });
    }


    /**
     * 获取所有未消耗的订单列表，并消耗
     */
    public void queryAllNotConsumedPurchases(HmCallBack<ConsumedPurchasesData> queryCallBack) {
        // A missing or not-ready client is reported with the same "No orders" message as an empty
        // result.
        if ((billingClient == null) || !billingClient.isReady()) {
            queryCallBack.onFail("No orders");
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                LogUtils.e("onQueryPurchasesResponse : " + list.toString());
                // The callback can fire once per purchase. For example, two purchased items and
                // one pending item give two onSuccess calls and one onFail("PENDING"), and all
                // three tokens are consumed whatever their state.
                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        ConsumedPurchasesData data = new ConsumedPurchasesData(1, purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseToken());
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            LogUtils.e("queryAllPurchases  PURCHASED  已购买 " + purchase.getSignature());
                            queryCallBack.onSuccess(data);
                        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            LogUtils.e("queryAllPurchases PENDING  待处理  " + purchase.getSkus());
                            queryCallBack.onFail("PENDING");
                        }
                        GooglePayHelper.getInstance().consumePurchase(data.getPurchaseToken());
                    }
                } else {
                    queryCallBack.onFail("No orders");
                }
            }
        });
    }

    // 查询未消耗的订单，已购买的进行消耗
    public void queryPurchases() {
        if ((billingClient == null) || !billingClient.isReady()) {
            return;
        }
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                LogUtils.e("onQueryPurchasesResponse : " + list.toString());
                // Purchased items are consumed; any other state reports "1019" through mPresenter,
                // so this path expects a presenter to be set.
                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            GooglePayHelper.getInstance().consumePurchase(purchase.getPurchaseToken());
                        } else {
                            mPresenter.payFail("1019");
                        }
                    }
                } else {
                    // An empty list means nothing is left to consume, so the client is rebuilt and
                    // connected afresh.
                    disconnectClient();//可以重建连接用了
                }
            }
        });
    }

    // 取消
    public void unBindService() {
        // Ends the connection but keeps the client object, so a later initialize finds it not
        // ready and builds a new one.
        if (null != billingClient) {
            billingClient.endConnection();
        }
        if (mPresenter != null) {
            // The presenter is told "1000" and then dropped, so later callbacks skip every report
            // that checks for a presenter.
            mPresenter.payFail("1000");
            mPresenter = null;
        }
    }

    /**
     * 断开重连
     */
    private void disconnectClient() {
        if (billingClient != null) {
            billingClient.endConnection();  //当你确定应用、活动或片段不再需要与客户端连接时，请确保你的代码调用 endConnection ()，以便在 Google play 管理控制台中正确清理客户端对象。
        }
        // The new client gets a fresh connection; when setup succeeds and a payment is still
        // pending, mSku is queried again.
        billingClient = BillingClient.newBuilder(mCurrentActivity.get()).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(GooglePayHelper.this);
    }

    // ⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇ 查询回调 ⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        // While mIsPay is set, the first product launches the flow and googlePay clears the flag,
        // so any further products in the list are only cached.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
            for (ProductDetails it : list) {
                if (mIsPay) {
                    googlePay(it);
                    mProductDetails.put(it.getProductId(), it);
                }

                if (!it.getProductId().isEmpty()) {
                    mProductDetails.put(it.getProductId(), it);  //sku信息
                    // Besides the local cache, each non-empty id is written into HmHandler's
                    // static map and appended to its id list.
                    HmHandler.mapProductDetails.put(it.getProductId(), it);
                    HmHandler.mProductDetailslist.add(it.getProductId());
                    LogUtils.e("mProductDetailslist:" + it.getProductId());
                }
            }
        } else if (mIsPay && mPresenter != null) {
            LogUtils.e("商品id 查找不到");
            // A failed or empty answer during a payment ends it with "1015" and clears mIsPay, so
            // a later response cannot launch a flow.
            mIsPay = false;
            mPresenter.payFail("1015");
        }
    }


    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        LogUtils.e("SkuDetails");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
            for (SkuDetails it : list) {
                // Works like onProductDetailsResponse for the older API: the first item launches
                // while mIsPay is set, and every item is cached here and in HmHandler's SKU map.
                if (mIsPay) {
                    googlePay(it);
                    mSkuDetailsMap.put(it.getSku(), it);
                }
                if (!it.getSku().isEmpty()) {
                    mSkuDetailsMap.put(it.getSku(), it);
                    HmHandler.mapSkuDetails.put(it.getSku(), it);
                }
            }
        } else if (mIsPay && mPresenter != null) {
            LogUtils.e("5.0商品id 查找不到");
            // An error or an empty list during a payment is reported as "1015".
            mPresenter.payFail("1015");
        }
    }

    // ====================连接重试开始==============================================================================
    private void reConnectBillingService() {
        LogUtils.e("reConnectBillingService:" + tries);
        // Retries startConnection on the same client after the current delay, as long as tries has
        // not passed maxTries.
        if (tries <= maxTries) {
            // 指定时间后发送runnable对象，基于消息机制
            handler.postDelayed(() -> {
                // 设置连接监听
                billingClient.startConnection(this);
            }, reconnectMilliseconds);

            // Starting at tries 1 and a delay of 1000 ms, the calls post after 1000, 2000 and 4000
            // ms. The fourth call finds tries at 4 and fails. The delay is capped at 15 minutes.
            reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
            tries++;
        } else {
            // Once the retries are used up, a pending payment fails with "1017" and its change id
            // and game order id are blanked.
            if (mIsPay && mPresenter != null) { // 最后一次连接失败
                mPresenter.payFail("1017");
                mChangeId = "";
                gameOrderId = "";
            }
        }
    }

    // ====================连接重试结束=======================
    // ⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇ 连接回调 ⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇⬇
    @Override
    public void onBillingServiceDisconnected() {
        // 未连接成功
        ThinkingAnalyticsUtils.getInstance().sdk_start_connection("fail", "onBillingServiceDisconnected 断开连接", AppConfig.sUserId, mChangeId, gameOrderId, sContent);
        // A disconnect is logged to analytics, and a pending payment fails with "1017"; no
        // reconnect is scheduled from here.
        if (mIsPay && mPresenter != null) {
            mPresenter.payFail("1017");
            mIsPay = false;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Resetting the delay here means the next run of setup failures starts again at one
            // second.
            reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;//连接成功后重置
            LogUtils.e("连接成功");
            // A pending payment queries only its own product; otherwise the list given to
            // initialize is queried to fill the caches.
            if ((mIsPay) && !TextUtils.isEmpty(mSku)) {
                ThinkingAnalyticsUtils.getInstance().sdk_start_connection("success", "onBillingSetupFinished 连接成功", AppConfig.sUserId, mChangeId, gameOrderId, sContent);
                List<String> skuList = new ArrayList<>();
                skuList.add(mSku);
                querySku(skuList);
            } else {
                ThinkingAnalyticsUtils.getInstance().sdk_start_connection("success", "initialize 连接成功", AppConfig.sUserId, mChangeId, gameOrderId, sContent);
                if (mSkulist != null && !mSkulist.isEmpty()) {
                    LogUtils.e("查询商品信息");
                    querySku(mSkulist);
                }
            }
        } else {
            ThinkingAnalyticsUtils.getInstance().sdk_start_connection("fail", "onBillingSetupFinished 重新连接：" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage(), AppConfig.sUserId, mChangeId, gameOrderId, sContent);
            LogUtils.e("连接失败:" + billingResult.getResponseCode() + ", msg:" + billingResult.getDebugMessage());
            // 连接失败后重新连接
            if (tries <= maxTries) {
                reConnectBillingService();
            } else { // 最后一次连接失败
                if (mIsPay && mPresenter != null) {
                    mPresenter.payFail("1017");
                    mIsPay = false;
                }
            }
        }
    }

}
