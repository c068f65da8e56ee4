package com.peldevo.www.thirdevent;

import android.app.Application;

import java.util.Map;

/**
 * Contract for each third-party event channel managed by ThirdEventManagerFactory.
 */
public interface ThirdEventManagerApi {

    /**
     * 初始化
     *
     * @param application 应用
     */
    void init(Application application);


    /**
     * 发送事件
     *
     * @param eventName 事件名称
     * @param params 事件参数
     */
    void sendEvent(String eventName, Map<String,String> params);


    /**
     * 判断当前三方SDK是否已初始化
     * @return 是否已初始化
     */
    boolean isInit();


    /**
     * 判断sdk是否已导入
     * @return 是否已导入
     */
    boolean sdkIsValid();

    /**
     * 判断当前渠道是否已经配置
     * @return 是否正确配置
     */
    boolean configIsValid();


}
