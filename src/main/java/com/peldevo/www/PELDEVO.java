/*
 * Hands out a cached dynamic proxy of IFTDSdkApi. Its handler forwards each call by reflection to
 * the targets in its array, here the PELDEVOLogical instance, while init bypasses the proxy and
 * calls PELDEVOLogical directly.
 */
package com.peldevo.www;

import android.app.Activity;

import com.peldevo.www.api.IFTDSdkApi;
import com.peldevo.www.logical.PELDEVOLogical;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * FTD SDK API 调用入口
 */
public class PELDEVO implements InvocationHandler {

    private static String TAG = "InvocationHandler";

    private static IFTDSdkApi mApi;

    private PELDEVO() {
    }

    /**
     * 获取FTDSDKAPI接口
     */
    public static IFTDSdkApi getApi() {
        // Built on the first call and cached, so later calls return the same proxy.
        if (mApi == null) {
            PELDEVO handler = new PELDEVO();
            // 创建代理
            mApi = (IFTDSdkApi) Proxy.newProxyInstance(IFTDSdkApi.class
                    .getClassLoader(), new Class<?>[]{IFTDSdkApi.class},
                    handler);
        }
        return mApi;
    }

    /**
     * Filled when the handler is constructed, so PELDEVOLogical.getInstance is called when getApi
     * builds the proxy.
     */
    private Object[] objects = {
            PELDEVOLogical.getInstance(),
    };

    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        Object object = null;
        for (Object obj : objects) {
            // 通过反射调用被代理类对应的方法
            if (obj != null) {
                try {
                    // The Method belongs to IFTDSdkApi, so each target must implement that
                    // interface; with several targets the last one's result is returned, and with
                    // none the result is null.
                    object = method.invoke(obj, args);
                } catch (InvocationTargetException e) {
                    // Rethrows the target's own exception rather than the reflection wrapper.
                    throw e.getCause();
                }
            }
        }
        return object;
    }


    /**
     * SDK 初始化
     */
    public synchronized static void init(
            Activity activity, final String appId, final String appKey, String signWay) {
        PELDEVOLogical.init(activity, appId, appKey, signWay);
    }

    /**
     * SDK 初始化
     */
    public synchronized static void init(
            Activity activity, final String appId, final String appKey, String signWay, boolean isDebug) {
        PELDEVOLogical.init(activity, appId, appKey, signWay, isDebug);
    }
}
