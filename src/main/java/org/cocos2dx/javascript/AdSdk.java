/*
 * Bridges Cocos JavaScript calls to AnyThink rewarded video ads and reports ad lifecycle events
 * back to the script layer and to ThinkingAnalytics. A single shared instance, created by
 * getInstance and given an Activity through init, must exist before any static entry point runs,
 * because each of them dereferences mInstace. initVideo builds an ad on the UI thread, attaches
 * the user id stored by setLocalExtra, starts loading and registers the ad in RewardVideoMap.
 * showRewardVideo later looks the ad up by the string it is given, then shows it or reports that
 * none is ready, while listener callbacks send tracking events and run JavaScript on the GL
 * thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSdk {
    private static AdSdk  mInstace = null;
    private Activity mainActivity = null;


        /**
         * Static store of created ads, keyed by the id string passed to initVideo;
         * ConcurrentHashMap rejects null keys, so a null id makes get or put throw
         * NullPointerException.
         */
        private static Map RewardVideoMap = new ConcurrentHashMap<String, ATRewardVideoAd>();

        static private String AD_TAG = "AdSdk";
        /**
         * Holds the adType of the latest showRewardVideoAd call; the not-ready path and the close
         * callback both reload the ad stored under this key.
         */
        static private String rewardedAdStr = null;
        public final static String AT_APP_ID = "YOUR_AT_APP_ID";
        public final static String AT_APP_KEY = "YOUR_AT_APP_KEY";
        /**
         * Passed with the activity to ThinkingAnalyticsSDK.sharedInstance in taTrack.
         */
        public final static String TA_APP_ID = "YOUR_TA_APP_ID";

        private static AppActivity appActivity = null;

    public AdSdk() {
    }

    //获取实例
    public static AdSdk getInstance() {
        // Lazy creation with no locking; this must run before the static methods, which read
        // mInstace directly.
        if (mInstace == null) {
            mInstace = new AdSdk();
        }
        return mInstace;
    }

    public void init( Activity appActivity ){
        // Used to build ads, show them, run UI-thread work and obtain the analytics instance, so
        // init must run before any of those.
        mainActivity = appActivity;

    }

    private  void evalString( final String  jsStr){

        // JavaScript bridge calls are posted to the Cocos GL thread instead of running on the
        // thread that delivers the ad callback.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Calls ge.JBM.all with the fixed key JBMShowRewardedAd and a status word such as
                // noAd, fail, close or completed, placed inside single quotes as given.
                Cocos2dxJavascriptJavaBridge.evalString("ge.JBM.all('JBMShowRewardedAd','"+jsStr+"');");
            }
        });
    }

    private  void evalStringEmit( final String  eventName,final String  eventData){
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Both arguments are spliced into single-quoted literals; eventName
                // ATRewardedVideoAdLoaded with data abc produces
                // ge.JBM.emitEvent('ATRewardedVideoAdLoaded','abc');.
                Cocos2dxJavascriptJavaBridge.evalString("ge.JBM.emitEvent('"+eventName+"','"+eventData+"');");
            }
        });
    }

      private void loadRewardVideoAd(final String adName){
        // An unregistered name is ignored without any message.
        ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) RewardVideoMap.get(adName);
        if (rewardVideoAd != null) {
                rewardVideoAd.load();
        }
    }

   private void showRewardVideoAd(final String adType,final String adSceneId){
       Log.d(AD_TAG,"showRewardVideoAd"+" adType "+adType);
       Log.d(AD_TAG,"showRewardVideoAd"+" adSceneId "+adSceneId);
        // Recorded before the lookup, so later reloads target this key even when the lookup fails.
        rewardedAdStr = adType;

        // The scenario entry is reported on every show request, whether or not an ad is ready.
        ATRewardVideoAd.entryAdScenario(adType,adSceneId);
        ATRewardVideoAd  rewardVideoAd = (ATRewardVideoAd) RewardVideoMap.get(adType);
        if (rewardVideoAd != null) {
            if(rewardVideoAd.isAdReady()) {
                Log.d(AD_TAG,"广告准备好了");
                rewardVideoAd.show(mainActivity,adSceneId);

            }else{
                Log.d(AD_TAG,"广告暂时没准备好");
                // Not-ready path: the script gets noAd, then the NOAD event with empty data, and a
                // fresh load starts so a later call may succeed.
                mInstace.evalString("noAd");
                mInstace.evalStringEmit("ATRewardedVideoAdNOAD","");
                mInstace.loadRewardVideoAd(rewardedAdStr);
            }
        }else{
            // A missing entry only logs; nothing is sent to JavaScript, so the script side gets no
            // reply here.
            Log.d(AD_TAG,"获取不到该广告对象："+adType);
        }

    }

       public static void showRewardVideo(final String adType,final String adSceneId){
           // Static entry point called from script; the show is moved onto the Android UI thread.
           mInstace.mainActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   mInstace.showRewardVideoAd(adType,adSceneId);
               }
           });
        }

    public static void initVideo(final String adType,final String  adId){
        mInstace.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initAdVideo has already started loading, so the ad may still be loading when it
                // enters the map.
                ATRewardVideoAd  pRewardVideoAd = mInstace.initAdVideo( adId);
                if(pRewardVideoAd!=null){
                     // Keyed by adId, so later show, status and preload calls must pass that same
                     // id.
                     RewardVideoMap.put(adId,pRewardVideoAd);
                }
            }
        });
    }
    private static String TA_userID = "";

    public static void setLocalExtra(final String  id){
        Log.d(AD_TAG,"初始化 设置userID======="+id);
        // Must run before initVideo for the id to reach an ad's local extras; ads created earlier
        // keep the value they read at creation.
        TA_userID = id;
    }
    /**
     * Returns the user id that setLocalExtra stored.
     */
    public static String getLocalExtra(){
        return TA_userID;
    }

        //初始化视频广告
        public ATRewardVideoAd initAdVideo( final String videoId) {

            Log.d(AD_TAG,"初始化 加载广告======="+videoId+"======with userID"+TA_userID);
            final ATRewardVideoAd mTopOnRewardedVideoAd = new ATRewardVideoAd(mainActivity, videoId);

            // The user id is read once here, and later setLocalExtra calls do not change this ad's
            // extras.
            Map<String, Object> localMap = new HashMap<>();
            localMap.put("user_id", TA_userID);
            mTopOnRewardedVideoAd.setLocalExtra(localMap);
            mTopOnRewardedVideoAd.load();
            // Captured once per ad object, so every event this ad reports carries its creation
            // time in milliseconds as a string, not the event time.
            String client_time = ""+((new Date()).getTime());
            // Shared by every event of this ad object so they can be grouped; Math.random() in
            // [0,1) scaled to [-1, 9999) and truncated toward zero gives -1 to 9998, e.g. 0.5
            // gives 4999 and 0.00005 gives -0.5, which becomes 0.
            Number randomNum = (int)(Math.random() * 10000 - 1);
            mTopOnRewardedVideoAd.setAdListener(new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            Log.d(AD_TAG, "广告加载完毕：" + videoId);

            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",videoId);
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                // The fill event uses the requested id, while the show, completion, close and
                // click events use the network placement id from ATAdInfo.
                mInstace.taTrack("ad_fill",trackObj);
                mInstace.evalStringEmit("ATRewardedVideoAdLoaded",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRewardedVideoAdFailed(AdError errorCode) {
            Log.d(AD_TAG, errorCode.getFullErrorInfo());
            Log.d(AD_TAG, "广告加载失败：" + videoId);


            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",videoId);
                trackObj.put("ad_fail_reason",errorCode.getDesc());
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                mInstace.taTrack("ad_fail",trackObj);
                // A load failure notifies JavaScript but starts no retry; preloadRewardVideoAd or
                // a show request that finds the ad not ready triggers another load.
                mInstace.evalStringEmit("ATRewardedVideoAdFailed",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
             handleFirebase(entity);

            String adsourceId = entity.getAdsourceId();
            String scenarioId = entity.getScenarioId();
            String networkPlacementId = entity.getNetworkPlacementId();
            Log.d(AD_TAG, "广告开始播放:" + networkPlacementId);


            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",networkPlacementId);
                trackObj.put("ad_scene",scenarioId);
                trackObj.put("ad_source",adsourceId);
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                mInstace.taTrack("ad_show",trackObj);
                // Script events carry videoId, the id the ad was created with, not the
                // networkPlacementId tracked above.
                mInstace.evalStringEmit("ATRewardedVideoAdPlayStart",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {

            String adsourceId = entity.getAdsourceId();
            String scenarioId = entity.getScenarioId();
            String networkPlacementId = entity.getNetworkPlacementId();
            Log.d(AD_TAG, "广告播放结束:" + networkPlacementId);



            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",networkPlacementId);
                trackObj.put("ad_scene",scenarioId);
                trackObj.put("ad_source",adsourceId);
                // The completion flag is a constant true in this payload.
                trackObj.put("view_complete",true);
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                mInstace.taTrack("ad_video_complete",trackObj);
                mInstace.evalStringEmit("ATRewardedVideoAdPlayEnd",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError errorCode, ATAdInfo entity) {
            // The fail status goes to the show handler before the tracking payload is built.
            mInstace.evalString("fail");
            String adsourceId = entity.getAdsourceId();
            String scenarioId = entity.getScenarioId();
            String networkPlacementId = entity.getNetworkPlacementId();
            Log.d(AD_TAG, "广告播放失败:" + networkPlacementId);
            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",networkPlacementId);
                trackObj.put("ad_scene",scenarioId);
                trackObj.put("ad_source",adsourceId);
                trackObj.put("ad_fail_reason",errorCode.getDesc());
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                // Play failures are tracked under the same ad_fail name as load failures; only
                // this one carries ad_scene and ad_source.
                mInstace.taTrack("ad_fail",trackObj);
                mInstace.evalStringEmit("ATRewardedVideoAdPlayFailed",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            // Close sends close to the show handler; any reward signal arrives separately through
            // onReward as completed.
            mInstace.evalString("close");

            String adsourceId = entity.getAdsourceId();
            String scenarioId = entity.getScenarioId();
            String networkPlacementId = entity.getNetworkPlacementId();
            Log.d(AD_TAG, "广告关闭:" + networkPlacementId);

            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",networkPlacementId);
                trackObj.put("ad_scene",scenarioId);
                trackObj.put("ad_source",adsourceId);
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                mInstace.taTrack("ad_close",trackObj);
                mInstace.evalStringEmit("ATRewardedVideoAdClosed",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reloads whatever was last shown, read from the static field at close time, so the
            // next show of that type has a chance to be ready.
            mInstace.loadRewardVideoAd(rewardedAdStr);
        }

        @Override
        public void onReward(ATAdInfo entity) {
            String networkPlacementId = entity.getNetworkPlacementId();
            String customRule = entity.getCustomRule();
            // The reward callback is the only one that sends completed, and it sends no analytics
            // event.
            mInstace.evalString("completed");
              mInstace.evalStringEmit("ATRewardedVideoAdFinished",videoId);
                Log.d(AD_TAG, "广告奖励发放:" + networkPlacementId+"customrule:"+customRule);
        }


        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {

            String adsourceId = entity.getAdsourceId();
            String scenarioId = entity.getScenarioId();
            String networkPlacementId = entity.getNetworkPlacementId();
            Log.d(AD_TAG, "广告被点击:" + networkPlacementId);

            JSONObject trackObj = new JSONObject();
            try {
                trackObj.put("ad_id",networkPlacementId);
                trackObj.put("ad_scene",scenarioId);
                trackObj.put("ad_source",adsourceId);
                trackObj.put("client_time",client_time);
                trackObj.put("ad_randomTag",randomNum);

                mInstace.taTrack("ad_click",trackObj);
                mInstace.evalStringEmit("ATRewardedVideoAdPlayClicked",videoId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });

    // Returned without being stored; initVideo puts it in the map.
    return mTopOnRewardedVideoAd;
}
    public static void preloadRewardVideoAd(final String  adType){
        // Static counterpart of loadRewardVideoAd; an unknown id does nothing.
        ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) RewardVideoMap.get(adType);
        if (rewardVideoAd != null) {
            rewardVideoAd.load();
        }
    }

        public void handleFirebase(ATAdInfo atAdInfo) {

        }

    private void taTrack(String eventName,JSONObject obj){
          // Looked up on each event instead of being cached; a null result drops the event after
          // logging.
          ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(mInstace.mainActivity,TA_APP_ID);
          if(ta==null){
              Log.d(AD_TAG, "获取不到数数实例");
              return;
          }
          ta.track(eventName,obj);
    }

    public static boolean getAdStatus(final String adId){
        ATRewardVideoAd rewardVideoAd = (ATRewardVideoAd) RewardVideoMap.get(adId);
        if (rewardVideoAd != null) {
          // Returns false both for unknown ids and for registered ads that are not yet loaded.
          return rewardVideoAd.isAdReady();
        }else{
            return false;
        }
    }


}
