/*
 * Forwards analytics events to Firebase Analytics as one channel of the shared third-party event
 * layer. A single lazily created instance, reached through getInstance, holds the
 * FirebaseAnalytics handle that init sets, and isInit reports whether that handle exists.
 * sdkIsValid checks that the Firebase class can be loaded and configIsValid asks the config
 * manager; init and sendEvent do nothing while isAvailable is false. sendEvent copies the string
 * map into a Bundle and logs it under the given event name.
 */
package com.peldevo.www.thirdevent.firebase;

import android.app.Application;
import android.os.Bundle;

import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.thirdevent.ThirdEventBaseManager;
import com.peldevo.www.utils.ClazzUtils;
import com.peldevo.www.utils.LogUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseEventManager extends ThirdEventBaseManager {

    /**
     * Null until init runs while the channel is available; sendEvent relies on it being set, so
     * init must come first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private FirebaseEventManager () {
        channel = "Firebase";
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the instance is built
     * lazily and once, with class initialisation giving thread safety.
     */
    private static class FirebaseEventManagerHolder {
        private static final FirebaseEventManager INSTANCE = new FirebaseEventManager();
    }

    public static final FirebaseEventManager getInstance() {
        return FirebaseEventManagerHolder.INSTANCE;
    }

    @Override
    public void init(Application application) {
        if (!isAvailable()) {
            LogUtil.print(channel + " 不可用.");
            return;
        }
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        // Collection is switched on explicitly at each init.
        this.mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public boolean isInit() {
        if (!isAvailable()) {
            return  false;
        }
        return null != this.mFirebaseAnalytics;
    }

    @Override
    public boolean sdkIsValid() {
        // True when the class can be loaded by name, that is when the Firebase Analytics library
        // is on the classpath.
        return ClazzUtils.classIsValid("com.google.firebase.analytics.FirebaseAnalytics");
    }

    @Override
    public boolean configIsValid() {
        return AdEventConfigManager.getInstance().firebaseConfigIsAvailable();
    }

    @Override
    public void sendEvent(String eventName, Map<String, String> param) {
        if (!isAvailable()) {
            return;
        }
        LogUtil.testPrint(channel + " sendEvent.");
        Bundle bundle = new Bundle();
        // Every value is put as a string; param must be non-null, and an empty map logs the event
        // with no parameters.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            bundle.putString(entry.getKey(),entry.getValue());
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

}
