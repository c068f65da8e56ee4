package com.peldevo.www.api;

import com.peldevo.www.config.InitInfo;

/**
 * Description: 初始化回调
 */
public interface InitCallback {

    /**
     * 初始化成功
     *
     * @param initInfo SDK 返回的对象
     */
    void onInitSuccess(InitInfo initInfo);

    /**
     * 初始化失败
     *
     * @param message 初始化失败信息
     */
    void onInitFail(String message);
}
