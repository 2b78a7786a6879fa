/*
 * Subclasses supply the test and formal base URLs through IEnvironment, plus an optional
 * interceptor and an app error handler. getRetrofit returns one cached Retrofit per base URL and
 * service class, built on this instance's lazily created OkHttpClient. Each request goes through
 * ServerInterceptor, then the subclass interceptor, then CommonResponseInterceptor. init must run
 * before the first request, so that getBaseUrl can see debug mode. applySchedulers both builds the
 * threading and error chain and subscribes the caller's observer.
 */
package com.meltavio.oversea.network.base;

import android.os.Handler;
import android.os.Looper;

import com.meltavio.oversea.network.commoninterceptor.CommonResponseInterceptor;
import com.meltavio.oversea.network.converter.HandGsonConverterFactory;
import com.meltavio.oversea.network.environment.IEnvironment;
import com.meltavio.oversea.network.errorhandler.HttpErrorHandler;
import com.sx.http.okhttp3.HttpUrl;
import com.sx.http.okhttp3.Interceptor;
import com.sx.http.okhttp3.OkHttpClient;
import com.sx.http.okhttp3.Request;
import com.sx.http.okhttp3.Response;
import com.sx.http.retrofit2.Retrofit;
import com.sx.http.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.sx.rxjava.Observable;
import com.sx.rxjava.ObservableSource;
import com.sx.rxjava.ObservableTransformer;
import com.sx.rxjava.Observer;
import com.sx.rxjava.Scheduler;
import com.sx.rxjava.functions.Function;
import com.sx.rxjava.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;

/**
 * Builds the Retrofit instances of the SDK. The base URL is getTest() in debug mode and getFormal()
 * otherwise. When the system property "oversea.server" is set (e.g. http://127.0.0.1:8090), every
 * request goes to that scheme, host and port with its own path kept.
 */
public abstract class NetworkApi implements IEnvironment {

    private static final String SERVER_PROPERTY = "oversea.server";

    /**
     * Posts each task to a new Handler on the main looper; observeOn uses it to deliver results on
     * the UI thread.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));

    /**
     * Static and set by init; while it is null, getBaseUrl returns getFormal().
     */
    private static INetworkRequiredInfo iNetworkRequiredInfo;

    /**
     * Shared by all NetworkApi subclasses and guarded by synchronising on itself. A Retrofit
     * cached by one instance is returned to any other instance with the same key, along with the
     * first instance's client and interceptors.
     */
    private static final HashMap<String, Retrofit> retrofitHashMap = new HashMap<>();

    private OkHttpClient mOkHttpClient;

    public static void init(INetworkRequiredInfo networkRequiredInfo) {
        iNetworkRequiredInfo = networkRequiredInfo;
    }

    /** getTest() in debug mode, getFormal() otherwise. */
    public String getBaseUrl() {
        if (iNetworkRequiredInfo != null && iNetworkRequiredInfo.isDebug()) {
            return getTest();
        }
        return getFormal();
    }

    protected Retrofit getRetrofit(Class service) {
        return getRetrofit(service, getBaseUrl());
    }

    /** The URL with the scheme, host and port of the "oversea.server" setting, when it is set. */
    public static HttpUrl toServer(HttpUrl url) {
        // Read on every request, so a changed property applies to the next request without
        // rebuilding any client.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }

    protected Retrofit getRetrofit(Class service, String baseUrl) {
        // The key joins the base URL and the class name, so one service used with two base URLs
        // gets two Retrofit instances.
        String key = baseUrl + service.getName();
        synchronized (retrofitHashMap) {
            Retrofit retrofit = retrofitHashMap.get(key);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(getOkHttpClient())
                        .addConverterFactory(HandGsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
                retrofitHashMap.put(key, retrofit);
            }
            return retrofit;
        }
    }

    /**
     * Synchronised on the instance so that concurrent first calls build the client only once.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Application interceptors run in the order they are added, so this one goes first and
            // every later interceptor sees the rewritten URL.
            builder.addInterceptor(new ServerInterceptor());
            Interceptor interceptor = getInterceptor();
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
            // Added last, so on the way back this interceptor sees the response before the
            // subclass interceptor does.
            builder.addInterceptor(new CommonResponseInterceptor());
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }

    /**
     * Runs the request on an IO thread and delivers to the observer on the main thread, after
     * getAppErrorHandler() and HttpErrorHandler. The observer is subscribed here.
     */
    public <T> ObservableTransformer<T, T> applySchedulers(final Observer<T> observer) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The request runs on an IO thread; from the main thread on, the app error handler
                // maps each item. onErrorResumeNext then catches errors from both the network and
                // that mapping, and hands them to HttpErrorHandler.
                Observable<T> observable = upstream.subscribeOn(Schedulers.io())
                        .observeOn(MAIN_THREAD)
                        .map(NetworkApi.this.<T>getAppErrorHandler())
                        .onErrorResumeNext(new HttpErrorHandler<T>());
                // Subscribing here starts the request as soon as the transformer is applied; each
                // further subscription to the returned observable runs the upstream request again.
                observable.subscribe(observer);
                return observable;
            }
        };
    }

    protected abstract Interceptor getInterceptor();

    protected abstract <T> Function<T, T> getAppErrorHandler();

    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Every request, whichever Retrofit sent it, passes through toServer before it goes
            // any further.
            return chain.proceed(request.newBuilder().url(toServer(request.url())).build());
        }
    }
}
