/*
 * Runs HTTP GET and POST requests for the JS game with OkHttp and reports each outcome through
 * ge.JBM.all('JBMHTTPRequest', isError, payload), evaluated on the GL thread. Request settings
 * arrive as one JSON string. The caller's markId is returned in every reply, so JS can match
 * replies to requests that may complete in any order. Calls are enqueued through
 * FirebasePerfOkHttpClient so Firebase Performance records them, and their callbacks run on OkHttp
 * worker threads. Unlike HmGameHelper, the error flag here is a bare JS boolean. A private
 * saveToFile writes text into the public Downloads directory once storage permissions are granted.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestHepler {
    private final static String TAG = "HttpRequestHepler";
    private static HttpRequestHepler mInstace;
    private static String curToken ="";
    public static HttpRequestHepler getInstance(){
        if(mInstace == null)
        {
            mInstace = new HttpRequestHepler();
        }
        return mInstace;
    }

    /**
     * The result is placed between single quotes, and JSON's own double quotes become \", so JS
     * receives the original JSON text as a string.
     */
    private static String escapeJs(String s) {
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length() + 16);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * script must be a complete JS statement. It runs later on the GL thread, so this method
     * returns before it is evaluated.
     */
    public static void evalString(final String script) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * data must hold string fields one_id, url and timer, all read with getString. A missing field
     * or a malformed url throws and is caught below, and then JS gets no reply for that markId.
     * Each call builds a new OkHttpClient.
     */
    public static void httpGetDataAsync(final String data,final String markId) {
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject jsonObj = new JSONObject(data);
            String one_id = jsonObj.getString("one_id");
            String url = jsonObj.getString("url");
            String timer = jsonObj.getString("timer");

            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    JSONObject jsonObjFun = new JSONObject();
                    try {
                        jsonObjFun.put("markId",markId);

                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // With markId "7", this evaluates
                    // ge.JBM.all('JBMHTTPRequest',true,'{\"markId\":\"7\"}'); and the failure
                    // payload carries only markId.
                    evalString("ge.JBM.all('JBMHTTPRequest',"+true+",'"+escapeJs(jsonObjFun.toString())+"');");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    JSONObject jsonObjFun = new JSONObject();
                    try {
                        jsonObjFun.put("markId",markId);
                        // OkHttp calls onResponse for any HTTP status, including 4xx and 5xx, so
                        // the raw body text is sent as data with the error flag false. string()
                        // reads and closes the body, and it can be read only once.
                        jsonObjFun.put("data",response.body().string());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    evalString("ge.JBM.all('JBMHTTPRequest',"+false+",'"+escapeJs(jsonObjFun.toString())+"');");
                }
            };
            Call call = client.newCall(request);
            FirebasePerfOkHttpClient.enqueue(call, callback);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * data must hold the string fields param (the body text, sent as JSON), url, headType (a
     * header name such as "Authorization"), header (that header's value) and timer.
     */
    public static void httpPostDataAsync(final String data,final String markId) {
        OkHttpClient client = new OkHttpClient();
        try {
            JSONObject jsonObj = new JSONObject(data);
            String param = jsonObj.getString("param");
            String url = jsonObj.getString("url");
            String headType = jsonObj.getString("headType");
            String header = jsonObj.getString("header");
            //提交json数据
            //判断请求体的请求类型，并在创建请求体时指定相应的类型
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            String timer = jsonObj.getString("timer");
            // timer is the call timeout in milliseconds, a decimal integer string such as "5000".
            // Otherwise a NumberFormatException is caught below and JS gets no reply.
            int timerInt = Integer.parseInt(timer);
            Log.d(TAG, "start httpPostDataAsync"+data);
            // The charset in mediaType makes OkHttp encode param as UTF-8.
            RequestBody body = RequestBody.create(mediaType,param);
            final Request request = new Request.Builder ()
                    .url (url)
                    .post(body)
                    .header(headType, header)
                    .build ();

             // newBuilder keeps the client's settings and only adds a call timeout. That timeout
             // covers the whole call, from connecting to reading the body, and expiry is reported
             // through onFailure. For example, timer "5000" allows five seconds.
             Call call = client.newBuilder().callTimeout(timerInt, TimeUnit.MILLISECONDS).build().newCall(request);
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "onFailure httpPostDataAsync"+request.body().toString());
                    JSONObject jsonObjFun = new JSONObject();
                    try {
                        jsonObjFun.put("markId", markId);
                        // On failure the original param is returned as data, so JS can see what
                        // was sent.
                        jsonObjFun.put("data", param);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    evalString("ge.JBM.all('JBMHTTPRequest'," + true + ",'" + escapeJs(jsonObjFun.toString()) + "');");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String str = response.body().string();
                    ObjectMapper objectMapper = new ObjectMapper();
                    // Jackson parses the body into plain maps and lists, and fastjson writes it
                    // back out as compact JSON. The body must therefore be valid JSON.
                    Object obj = objectMapper.readValue(str, Object.class);
                    String jsonStr1 = JSON.toJSONString(obj);
                    Log.d(TAG, "onResponse change to object" + jsonStr1);
                    JSONObject jsonObjFun = new JSONObject();
                    try {
                        // If the top level of the response is not an object, the constructor
                        // throws before assigning, and JS then receives an empty object without
                        // markId. Otherwise markId is added next to the response's own keys and
                        // replaces any markId the response already had.
                        jsonObjFun = new JSONObject(jsonStr1);
                        jsonObjFun.put("markId", markId);
                        // If data is missing or is not an object, this throws. markId is already
                        // set by then, so the reply still goes out with it.
                        JSONObject jss = jsonObjFun.getJSONObject("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onResponse httpPostDataAsync" + jsonObjFun.toString());
                    evalString("ge.JBM.all('JBMHTTPRequest'," + false + ",'" + escapeJs(jsonObjFun.toString()) + "');");
                }
            });


        }
        catch (Exception e) {
            Log.d(TAG, "errror --------- >",e);
            e.printStackTrace();
        }
    }

    /**
     * Permission requests are asynchronous, so the file is written only when both permissions were
     * already granted. If a request was just shown (with request code 1 for read, 2 for write),
     * nothing is written on this call. The context must be an Activity because of the casts.
     */
    private void saveToFile(String content, String fileName) {
        Context context = AppActivity.getContext();
        boolean canRead = true;
        boolean canWrite = true;

        // 检查读权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            canRead = false;
        } else {
            canRead = true;
        }

        // 检查写权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            canWrite = false;
        } else {
            canWrite = true;
        }
        Log.d(TAG, "读写权限："+canRead +"  withWrite:"+canWrite);
        if (canRead && canWrite) {
            // 保存到外部存储（Downloads 目录）
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            // The authority must match a FileProvider declared in the manifest whose paths include
            // the Downloads directory; otherwise getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, "com.mydomain.fileprovider", file);

            try {
                FileOutputStream outputStream = (FileOutputStream) context.getContentResolver().openOutputStream(uri);
                if (outputStream != null) {
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    outputStream.write(content.getBytes());
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
