/* Stand-in for the ThinkingData SDK's TDConfig: the context, app id and server URL of one project, one per app id. */
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {
    private static final Map<String, TDConfig> sConfigs = new HashMap<String, TDConfig>();

    public final Context context;
    public final String appId;
    public final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        synchronized (sConfigs) {
            TDConfig config = sConfigs.get(appId);
            if (config == null) {
                config = new TDConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context, appId, serverUrl);
                sConfigs.put(appId, config);
            }
            return config;
        }
    }
}
