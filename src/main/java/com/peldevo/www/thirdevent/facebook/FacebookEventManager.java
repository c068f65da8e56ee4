/*
 * Wraps the Facebook SDK as one channel of the third-party event managers, created as a lazy
 * singleton. When the AppEventsLogger class is present, the constructor turns off SDK
 * auto-initialization, so the SDK waits until init runs. init, when the channel is available,
 * applies debug settings, sets the application id, initializes and activates the SDK, and then
 * creates the logger. sendEvent uses that logger to log events with string parameters.
 */
package com.peldevo.www.thirdevent.facebook;

import android.app.Application;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.thirdevent.ThirdEventBaseManager;
import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;

import java.util.Map;

/**
 * FB 统计事件管理器
 */
public class FacebookEventManager extends ThirdEventBaseManager {

    AppEventsLogger logger;

    private static class FacebookEventManagerHolder {
        private static final FacebookEventManager INSTANCE = new FacebookEventManager();
    }

    public static final FacebookEventManager getInstance() {
        return FacebookEventManagerHolder.INSTANCE;
    }

    private FacebookEventManager() {
        channel =  "facebook";
        // The class check keeps these static SDK calls from running when the Facebook library is
        // not bundled.
        if (sdkIsValid()) {
            FacebookSdk.setAutoInitEnabled(false);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        }
    }

    @Override
    public void init(Application application) {
        if (!isAvailable()) {
            LogUtil.print("Facebook 不可用.");
            return;
        }
        if (AdEventConfigManager.getInstance().getFacebook().isDebug()) {
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            LogUtil.toast("BISDK Facebook当前是测试环境，上线时请确保改为正式环境！");
        }
        // The application id is set before sdkInitialize and fullyInitialize, since
        // auto-initialization was turned off in the constructor.
        FacebookSdk.setApplicationId(AdEventConfigManager.getInstance().getFacebook().getApplicationId());
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        FacebookSdk.fullyInitialize();
        // Only the first successful init creates the logger; later calls reuse it.
        if (null == logger) {
            logger = AppEventsLogger.newLogger(application);
        }
    }

    @Override
    public boolean isInit() {
        // Reports false whenever the channel is unavailable, without querying the SDK.
        if (!isAvailable()) {
            return false;
        }
        return FacebookSdk.isInitialized();
    }

    @Override
    public boolean sdkIsValid() {
        return ClazzUtils.classIsValid("com.facebook.appevents.AppEventsLogger");
    }

    @Override
    public boolean configIsValid() {
        return AdEventConfigManager.getInstance().facebookConfigIsAvailable();
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> params) {
        if (!isAvailable()) {
            return;
        }
        LogUtil.testPrint("Facebook sendEvent.");
        // Each parameter is copied under the same key as a string value, the only type sendEvent
        // receives.
        Bundle facebookParams = new Bundle();
        for (Map.Entry<String, String> item : params.entrySet()) {
            facebookParams.putString(item.getKey(), item.getValue());
        }
        logger.logEvent(eventName, facebookParams);
    }
}
