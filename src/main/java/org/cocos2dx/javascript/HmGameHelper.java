/*
 * Connects a Cocos2d-x JavaScript game to HmGameSdk. Static methods start SDK work: device lookup,
 * login, account switch, role upload, product queries and payment. Each SDK callback result is
 * passed to callFun, which escapes it and evaluates ge.JBM.all(event, errFlag, payload) on the GL
 * thread. errFlag is the text 'false' with a JSON or message payload on success, and 'true' with
 * the SDK's error text on failure. init must run first, because it stores the Activity in mact,
 * which gameLogin and payProduct hand to the SDK.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.HmRoleInfo;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.cp.callback.PayResult;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.utils.LogUtils;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class HmGameHelper {
	private static final String TAG="HmGameHelper";
	/**
	 * Created lazily by getInstance on its first call and reused after that; only init needs an
	 * instance, and every other entry point is static.
	 */
	private static HmGameHelper mInstace;
	/**
	 * Set only by init. Until init runs it is null, and that null is what gameLogin and payProduct
	 * pass to the SDK.
	 */
	private static Activity mact;
	/**
	 * The initializer value is overwritten by init before the SDK is initialized, so the build
	 * type passed to init decides which ID the SDK sees.
	 */
	private static String APP_ID="128";
	private static final String APP_KEY="YOUR_APP_KEY";

	public static HmGameHelper getInstance() {
		if(mInstace==null) {
			mInstace = new HmGameHelper();

		}
		return mInstace;
	}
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
					// U+2028 and U+2029 are escaped as well because they end a line in JS source,
					// which would split the literal passed to evalString.
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
	private static void callFun(final String eventName, final String str) {
		Log.i(TAG, "===callFun============eventName:"+eventName+" str:"+str);
		// Cocos2d-x JS may only be evaluated on the GL thread, while SDK callbacks can arrive on
		// other threads, so evaluation is queued there and happens after this method returns.
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("ge.JBM.all('"+escapeJs(eventName)+"','"+escapeJs(str)+"');");
			}
		});
	}
	/**
	 * The err argument reaches JS as a quoted string ('true' or 'false'), not as a JS boolean.
	 */
	private static void callFun(final String eventName, final String err,final String str) {
		Log.i(TAG, "===callFun============eventName:"+eventName+" str:"+str);
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("ge.JBM.all('"+escapeJs(eventName)+"','"+escapeJs(err)+"','"+escapeJs(str)+"');");
			}
		});
	}

	public void init(Activity activity, String buildType) {
		// The comparison is exact and case-sensitive: "release" selects one ID, and any other
		// value, such as "debug" or "Release", selects the other. A null buildType throws here
		// before the SDK is touched.
		if (buildType.equals("release")) {
			APP_ID = "128";
		} else {
			APP_ID = "129";
		}
		mact = activity;
		// The SDK's onCreate receives the activity before init. The init outcome is only logged
		// and never reported to JS.
		HmGameSdk.getInstance().onCreate(activity);
		HmGameSdk.getInstance().init(activity, APP_ID,APP_KEY,new HmCallBack<InitResult>() {
			@Override
			public void onSuccess(InitResult result) {
				LogUtils.e(result.getMsg());
			}

			@Override
			public void onFail(String msg) {
				LogUtils.e(msg);
			}
		});

	}


	public static void findUserInfoByDevice(){
		Log.i(TAG, "== findUserInfoByDevice============");
		HmGameSdk.getInstance().findUserInfoByDevice(new HmCallBack<LoginResult>() {
			@Override
			public void onSuccess(LoginResult success) {
				Log.i(TAG, "===UserInfoByDevice success============");
				String token= success.getToken();
				String uid= success.getUserId();
				String userName= success.getUsername();
				String bindSdkUserId= success.getIsBindSdkUserId();
				String isCancelTimeLimit = success.getIsCancelTimeLimit();
				String cancelTimeLimit = success.getCancelTimeLimit();
				String regTime = success.getRegTime();
				// JSONObject.quote escapes and double-quotes each value, so quotes or backslashes
				// inside a field cannot break the hand-built object. This payload has fewer fields
				// than gameLogin's: it has no isBindPhone, emailUrl, pictureUrl or ltype.
				String data=
						"{" +
						"\"token\":"+JSONObject.quote(token) +
						",\"userid\":"+JSONObject.quote(uid) +
						",\"bindSdkUserId\":"+JSONObject.quote(bindSdkUserId) +
						",\"isCancelTimeLimit\":"+JSONObject.quote(isCancelTimeLimit) +
						",\"cancelTimeLimit\":"+JSONObject.quote(cancelTimeLimit) +
						",\"regTime\":"+JSONObject.quote(regTime) +
						",\"userName\":"+JSONObject.quote(userName) +
						"}";
				callFun("JBMUserInfoByDevice","false",data);
			}
			@Override
			public void onFail(String error) {
				Log.i(TAG, "===UserInfoByDevice failed============"+error);
				callFun("JBMUserInfoByDevice","true",error);
			}
		});
	}

	public static void gameLogin(final int ltype) {
		Log.i(TAG, "===gameLogin logintype============"+ltype);
		// ltype is passed through to the SDK unchanged and also echoed back in the success
		// payload, so JS can tell which login type completed.
		HmGameSdk.getInstance().login(mact, ltype, new HmCallBack<LoginResult>() {

			@Override

			public void onSuccess(LoginResult success) {
				Log.i(TAG, "===gameLogin success============");
				JSONObject jso=new JSONObject();
				String token= success.getToken();
				String uid= success.getUserId();
				String userName= success.getUsername();
				String isBindPhone= success.getIsBindPhone();
				String bindSdkUserId= success.getIsBindSdkUserId();
				String pictureUrl= success.getPictureUrl();
				String emailUrl= success.getEmail();

				String isCancelTimeLimit = success.getIsCancelTimeLimit();
				String cancelTimeLimit = success.getCancelTimeLimit();
				String regTime = success.getRegTime();
				// org.json's put removes the key when the value is null, so any getter that
				// returns null leaves its field out of the payload instead of sending null.
				try {
					jso.put("token", token);
					jso.put("userid", uid);
					jso.put("userName", userName);
					jso.put("emailUrl", emailUrl);
					jso.put("isBindPhone", isBindPhone);
					jso.put("bindSdkUserId", bindSdkUserId);
					jso.put("isCancelTimeLimit", isCancelTimeLimit);
					jso.put("cancelTimeLimit", cancelTimeLimit);
					jso.put("regTime", regTime);
					jso.put("ltype", ltype);
					// pictureUrl is included only when it is non-empty, so JS must treat the key
					// as optional.
					if(null != pictureUrl && 0 < pictureUrl.length()){
						jso.put("pictureUrl", pictureUrl);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data=jso.toString();
				callFun("JBMGameLogin","false",data);

			}
			@Override
			public void onFail(String error) {
				Log.i(TAG, "===gameLogin failed============"+error);
				callFun("JBMGameLogin","true",error);
			}
		});
	}


	public static void swichAccount() {
		Log.i(TAG, "===swichAccount============");
		HmGameSdk.getInstance().switchAccount(new HmCallBack<String>() {

			@Override

			public void onSuccess(String success) {
				Log.i(TAG, "===swichAccount success============"+success);
				// The SDK's success string is forwarded verbatim and is not wrapped in JSON.
				callFun("JBMSwitchAccount","false",success);

			}

			@Override
			public void onFail(String error) {
				Log.i(TAG, "===swichAccount failed============"+error);
				callFun("JBMSwitchAccount","true",error);
			}
		});
	}

	public static void upLoadRole(String data) {
		Log.i(TAG, "===upLoadRole============"+data);
		try {
			// data must be a JSON object whose keys serverid, servername, roleid, rolename,
			// rolelevel and desc all hold JSON strings, because each value is cast to String. For
			// example, "rolelevel":"5" is accepted. A missing key throws JSONException, which is
			// caught, and then nothing is submitted.
			JSONObject jsonObject = new JSONObject(data);
			HmRoleInfo hmRoleInfo = new HmRoleInfo();
			hmRoleInfo.setServerId((String) jsonObject.get("serverid"));
			hmRoleInfo.setServerName((String) jsonObject.get("servername"));
			hmRoleInfo.setRoleId((String) jsonObject.get("roleid"));
			hmRoleInfo.setRoleName((String) jsonObject.get("rolename"));
			hmRoleInfo.setRoleLevel((String) jsonObject.get("rolelevel"));
			hmRoleInfo.setDes((String) jsonObject.get("desc"));
			HmGameSdk.getInstance().submitRoleInfo(hmRoleInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void initProductInfo(){
		Log.i(TAG, "initProductInfo 6.0");
		HmGameSdk.getInstance().getProductDetailsInfo(new HmCallBack<HashMap<String, ProductDetails>>() {
			@Override
			public void onSuccess(HashMap<String, ProductDetails> productDetailsMap) {
				Log.i(TAG, "initProductInfo success: " + productDetailsMap);
				// fastjson serializes the map, then every double quote directly before { or
				// directly after } is removed anywhere in the text. For example, "{ becomes { and
				// }" becomes }.
				String info = JSON.toJSONString(productDetailsMap).replaceAll("\"\\{", "{").replaceAll("\\}\"", "}");
				Log.i(TAG, "initProductInfo info: " + info);
				callFun("JBMInitProductInfo", "false", info);
			}

			@Override
			public void onFail(String s) {
				// fall back to the SkuDetails query after a short delay
				Cocos2dxHelper.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// The fallback runs once, 2000 ms later, on the main looper (the GL thread
						// has none). The failure message s is not forwarded. Only the SkuDetails
						// result, success or failure, reaches JS.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								initSkuDetailsInfo();
							}
						}, 2000);
					}
				});

			}
		});

	}

	public static void initSkuDetailsInfo() {
		Log.i(TAG, "initProductInfo  5.0");
		// This query is reached either directly or through the delayed fallback in
		// initProductInfo. It reports under the same JBMInitProductInfo event, so JS handles both
		// query paths in the same way.
		HmGameSdk.getInstance().getSkuDetailsInfo(new HmCallBack<HashMap<String, SkuDetails>>() {
			@Override
			public void onSuccess(HashMap<String, SkuDetails> success) {
				Log.i(TAG, "initProductInfo success: " + success);
				// The same quote-stripping as in initProductInfo is applied, so both paths give JS
				// text in the same format.
				String info = JSON.toJSONString(success).replaceAll("\"\\{", "{").replaceAll("\\}\"", "}");
				Log.i(TAG, "initProductInfo info: " + info);
				callFun("JBMInitProductInfo", "false", info);
			}

			@Override
			public void onFail(String error) {
				Log.e(TAG, "initProductInfo failed: " + error);
				callFun("JBMInitProductInfo", "true", error);
			}
		});


	}

	/**
	 * 支付商品
	 *
	 * @param payInfo
	 *            HmPayInfo 商品信息
	 */
	public static void payProduct(HmPayInfo payInfo) {
		Log.e(TAG, "payProduct begin");
		// mact comes from init, and the SDK uses it for the purchase flow.
		HmGameSdk.getInstance().pay(mact, payInfo, new HmCallBack<PayResult>() {

			@Override
			public void onSuccess(PayResult success) {
				// The success payload is whatever message text PayResult carries; no JSON is built
				// here.
				String purchase = success.getMsg();
				Log.e(TAG, "payProduct onSuccess: " + purchase);
				callFun("JBMGamePay", "false",purchase);

			}

			@Override
			public void onFail(String error) {
				Log.e(TAG, "payProduct onFail: " + error);
				callFun("JBMGamePay", "true", error);
			}
		});

	}
	public static void gamePay(String data) {
		Log.e("gamePay",data);
		// fastjson fills HmPayInfo from the keys of data by property name, so the JS side must use
		// those property names.
		HmPayInfo pinfo = JSON.parseObject(data, HmPayInfo.class);
		payProduct(pinfo);
    }

}
