/*
 * Supplies the network layer's debug flag and version strings from AppConfig. isDebug reads the
 * static flag on every call, so a change to sIsDebug takes effect on the next call.
 */
package com.meltavio.oversea.init;

import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.base.INetworkRequiredInfo;

/**
 * 网络的基本配置，用于网络请求处的配置
 */
public class NetworkInfo implements INetworkRequiredInfo {
    @Override
    public boolean isDebug() {
       return AppConfig.sIsDebug;
    }

    @Override
    public String getAppVersionCode() {
        // Returns the SDK's fixed version string, not the host app's version.
        return AppConfig.SDK_VERSION_CODE;
    }

    @Override
    public String getAppVersionName() {
        return AppConfig.SDK_VERSION_NAME;
    }

}
