/*
 * Stand-in for Google Play Billing's BillingClient. The store lives in this process: the product catalogue is
 * catalogue.properties beside this class (all in-app products), and the purchases still owned (bought, not yet
 * consumed) are kept in one static store that every client shares, as a device's Play Store does. Results reach
 * the listeners on the main looper.
 *
 * It answers unpaid: a billing flow ends with USER_CANCELED and a null list unless a test has set the next
 * purchase to go through. Test hooks (static):
 *   approveNextPurchase()  the next billing flow, for a product not owned already, goes through: the listener
 *                          gets OK and a new Purchase that stays owned until consumed. One call, one purchase.
 *   addOwnedPurchase(context, productId, obfuscatedAccountId, obfuscatedProfileId)
 *                          puts an owned, unconsumed purchase of that product into the store and returns it.
 *   ownedPurchases()       the purchases the store holds unconsumed, oldest first.
 *   reset()                empties the store and takes back approveNextPurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {

    public @interface ProductType {
        String INAPP = "inapp";
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int BILLING_UNAVAILABLE = 3;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // FeatureType.PRODUCT_DETAILS of the Play Billing Library
    private static final String FEATURE_PRODUCT_DETAILS = "fff";

    // purchase token -> purchase JSON, for the purchases not consumed yet
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static boolean approveNext;
    private static Properties catalogue;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean closed;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No checks: Play Billing's build throws when no listener is set or pending purchases were
         * not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            if (closed) {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED,
                        "Client was already closed and can't be reused"));
                return;
            }
            ready = true;
            // The connection never drops here, so onBillingServiceDisconnected is never called,
            // unlike with a real Play Store.
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return connectionResult();
        }
        if (FEATURE_PRODUCT_DETAILS.equals(feature)) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        // Only the product-details feature is supported here; Play Billing reports many more, such
        // as subscriptions.
        return new BillingResult(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        if (ready) {
            // The requested product type is ignored and any catalogue id matches, whereas Play
            // Billing returns only products of the type asked for.
            for (QueryProductDetailsParams.Product product : params.productList) {
                String[] entry = catalogueEntry(product.productId);
                if (entry != null) {
                    list.add(new ProductDetails(product.productId, entry[0], entry[1]));
                }
            }
        }
        BillingResult result = connectionResult();
        post(() -> responseListener.onProductDetailsResponse(result, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> list = new ArrayList<>();
        if (ready) {
            for (String sku : params.skusList) {
                String[] entry = catalogueEntry(sku);
                if (entry != null) {
                    list.add(new SkuDetails(sku, entry[0], entry[1]));
                }
            }
        }
        BillingResult result = connectionResult();
        post(() -> responseListener.onSkuDetailsResponse(result, list));
    }

    /**
     * The launch itself answers OK; how the flow ended reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            BillingResult result = connectionResult();
            post(() -> listener.onPurchasesUpdated(result, null));
            return result;
        }
        // The activity goes unused: no purchase screen is shown, unlike in Play Billing.
        String productId = params.productId();
        BillingResult outcome;
        List<Purchase> purchases = null;
        if (ownsProduct(productId)) {
            outcome = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
        } else if (approveNext) {
            approveNext = false;
            // A purchase here is always complete at once; Play Billing can also deliver pending
            // purchases, which this stub never makes.
            purchases = Collections.singletonList(own(context.getPackageName(), productId,
                    params.obfuscatedAccountId, params.obfuscatedProfileId));
            outcome = new BillingResult(BillingResponseCode.OK, "");
        } else {
            outcome = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
        }
        List<Purchase> result = purchases;
        post(() -> listener.onPurchasesUpdated(outcome, result));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult result = connectionResult();
        if (ready) {
            JSONObject json = owned.get(params.purchaseToken);
            if (json == null) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
            } else {
                try {
                    json.put("acknowledged", true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        BillingResult answer = result;
        post(() -> responseListener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        BillingResult result = connectionResult();
        if (ready && owned.remove(params.purchaseToken) == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
        }
        BillingResult answer = result;
        post(() -> responseListener.onConsumeResponse(answer, params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        // Every owned purchase is listed, whatever product type the params ask for; Play Billing
        // filters by type.
        List<Purchase> list = ready ? ownedPurchases() : new ArrayList<>();
        BillingResult result = connectionResult();
        post(() -> responseListener.onQueryPurchasesResponse(result, list));
    }

    public static void approveNextPurchase() {
        approveNext = true;
    }

    public static Purchase addOwnedPurchase(Context context, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        return own(context.getPackageName(), productId, obfuscatedAccountId, obfuscatedProfileId);
    }

    public static List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject json : owned.values()) {
            list.add(purchase(json));
        }
        return list;
    }

    public static void reset() {
        owned.clear();
        approveNext = false;
    }

    private BillingResult connectionResult() {
        if (ready) {
            return new BillingResult(BillingResponseCode.OK, "");
        }
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected");
    }

    private static boolean ownsProduct(String productId) {
        for (JSONObject json : owned.values()) {
            if (productId.equals(json.optString("productId"))) {
                return true;
            }
        }
        return false;
    }

    private static Purchase own(String packageName, String productId, String obfuscatedAccountId, String obfuscatedProfileId) {
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                    random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000)));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            json.put("obfuscatedAccountId", obfuscatedAccountId);
            json.put("obfuscatedProfileId", obfuscatedProfileId);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.put(token, json);
        return purchase(json);
    }

    // The signature is the hex SHA-256 of the purchase JSON.
    private static Purchase purchase(JSONObject json) {
        // This is a hex digest, not the Base64 RSA signature Play Billing gives, so a check
        // against the app's public key fails.
        String text = json.toString();
        try {
            StringBuilder signature = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                signature.append(String.format("%02x", b));
            }
            return new Purchase(text, signature.toString());
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // {formatted price, currency code} of an in-app product of the catalogue, or null for an unknown id
    private static String[] catalogueEntry(String productId) {
        if (catalogue == null) {
            Properties properties = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.properties")) {
                properties.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            catalogue = properties;
        }
        String entry = catalogue.getProperty(productId);
        return entry == null ? null : entry.split(",");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
