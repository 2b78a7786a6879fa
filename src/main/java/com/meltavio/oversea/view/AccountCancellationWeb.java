/*
 * Opens a full-screen WebView on the backend's accountCancellation page. It builds the URL from
 * the network API's base URL and adds the stored app id and token as query parameters, then passes
 * it through NetworkApi.toServer before loading it.
 */
package com.meltavio.oversea.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.base.NetworkApi;
import com.sx.http.okhttp3.HttpUrl;

/**
 * The backend's account cancellation page for the logged-in account (AppConfig's app id and
 * token), shown in a WebView.
 */
public class AccountCancellationWeb extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // HttpUrl.get parses the base URL, and the builder appends the path segment and
        // URL-encodes both parameter values.
        HttpUrl url = HttpUrl.get(OverseaNetworkApi.getInstance().getBaseUrl()).newBuilder()
                .addPathSegment("accountCancellation")
                .addQueryParameter("appId", AppConfig.sAppId)
                .addQueryParameter("token", AppConfig.sToken)
                .build();
        webView.loadUrl(NetworkApi.toServer(url).toString());
    }
}
