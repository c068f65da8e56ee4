/*
 * Single shared holder that loads AdEventConfig through init and then serves each platform bean
 * and its availability flag. The instance comes from a nested holder class, which the JVM
 * initializes once, thread-safely, on the first getInstance. init must run before any other
 * method: until then adEventConfig is null and every getter and availability check throws
 * NullPointerException.
 */
package com.peldevo.www.config;

import android.app.Application;

/**
 * 广告配置信息管理对象
 */
public class AdEventConfigManager {

    /**
     * 平台配置信息对象
     */
    private AdEventConfig adEventConfig;

    private AdEventConfigManager() {
    }

    public final static AdEventConfigManager getInstance() {
        return AdEventConfigManagerHolder.INSTANCE;
    }

    private static class AdEventConfigManagerHolder {
        private static final AdEventConfigManager INSTANCE = new AdEventConfigManager();
    }

    /**
     * 初始化广告平台配置信息
     */
    public void init(Application context) {
        // Calling init again yields the same cached AdEventConfig, since AdEventConfig.getInstance
        // loads it only once.
        adEventConfig = AdEventConfig.getInstance(context);
    }

    /**
     * 获得FTD配置信息
     */
    public AdEventConfig.FTDBean getFTD() {
        return adEventConfig.getFTD();
    }

    /**
     * 获得Appsflyer配置信息
     */
    public AdEventConfig.AppsflyerBean getAppsflyer() {
        return adEventConfig.getAppsflyer();
    }

    /**
     * 获得Facebook配置信息
     */
    public AdEventConfig.FacebookBean getFacebook() {
        return adEventConfig.getFacebook();
    }

    /**
     * 获得Adjust配置信息
     */
    public AdEventConfig.AdjustBean getAdjust() {
        return adEventConfig.getAdjust();
    }

    /**
     * 获得Firebase配置信息
     */
    public AdEventConfig.FirebaseBean getFirebase() {
        return adEventConfig.getFirebase();
    }

    public boolean ftdConfigIsAvailable() {
        // FTDBean always reports available, so this is true once init has run.
        return getFTD().isAvailable();
    }

    public boolean appsflyerConfigIsAvailable() {
        return getAppsflyer().isAvailable();
    }


    public boolean facebookConfigIsAvailable() {
        return getFacebook().isAvailable();
    }

    public boolean adjustConfigIsAvailable() {
        return getAdjust().isAvailable();
    }


    public boolean firebaseConfigIsAvailable() {
        return getFirebase().isAvailable();
    }

}
