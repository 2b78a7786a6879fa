package com.meltavio.oversea.network.base;

/**
 * 网络请求 需要提供的必要信息
 */

public interface INetworkRequiredInfo {

    /**
     * 应用版本名
     */
    String getAppVersionName();

    /**
     * 应用版本号
     */
    String getAppVersionCode();


    /**
     * 是否是 Debug模式
     */
    boolean isDebug();
}
