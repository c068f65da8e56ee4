/*
 * Holds per-platform settings that getInstance loads once from the ad_event.json asset and caches
 * in a static field; AdEventConfigManager is the caller. The text is read line by line, joined,
 * and mapped onto this class by JSONUtil.json2Object. A missing, empty or unreadable file, or one
 * that fails to parse, leaves an instance built by the constructor, whose beans carry their
 * defaults. Each nested bean implements AvailableApi to tell whether its platform is configured,
 * most of them by checking a required key or token.
 */
package com.peldevo.www.config;

import android.content.Context;
import android.text.TextUtils;

import com.sydatix.www.utils.FtUtil;
import com.peldevo.www.api.AvailableApi;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 广告平台事件配置
 */
public class AdEventConfig {

    /**
     * Cached result of getInstance; once set, later calls return it without reading the asset
     * again.
     */
    private static AdEventConfig mAdEventConfig;

    /**
     * The constructor fills each bean with its defaults, so a fallback instance never returns null
     * from these getters.
     */
    private FTDBean ftd;
    private AdjustBean adjust;
    private AppsflyerBean appsflyer;
    private FacebookBean facebook;
    private FirebaseBean firebase;

    public AdEventConfig() {
        ftd = new FTDBean();
        adjust = new AdjustBean();
        appsflyer = new AppsflyerBean();
        facebook = new FacebookBean();
        firebase = new FirebaseBean();
    }

    /**
     * 获取配置信息单例
     *
     * @return 配置信息单例
     */
    protected static synchronized AdEventConfig getInstance(Context context) {
        // Synchronized on the class, so only the first caller reads the asset, and concurrent
        // callers wait for its result and reuse it.
        if (mAdEventConfig == null) {
            InputStream is = null;
            Reader reader = null;
            BufferedReader bufferedReader = null;
            StringBuilder builder = null;
            String config = "";
            try {
                // A missing file is checked first so it yields defaults with only a log line, not
                // the IOException path that also toasts.
                if (!FtUtil.isFileExistsInAssets(context, "ad_event.json")) {
                    LogUtil.print("can not find ad_event.json");
                    mAdEventConfig = new AdEventConfig();
                    return mAdEventConfig;
                }
                is = context.getAssets().open("ad_event.json");
                // Decoded as UTF-8 so non-ASCII text in values is read intact.
                reader = new InputStreamReader(is, "utf-8");
                bufferedReader = new BufferedReader(reader);
                String line;
                builder = new StringBuilder();
                // readLine strips line endings, so lines are joined with no separator; valid JSON
                // stays valid because it cannot hold raw line breaks inside strings.
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                config = builder.toString();
                is.close();
                bufferedReader.close();
                // An empty file is treated like a missing one and gives defaults.
                if (!TextUtils.isEmpty(config)) {
                    // json2Object is the call in this block that can throw JSONException, handled
                    // below.
                    mAdEventConfig = (AdEventConfig) JSONUtil.json2Object(config, AdEventConfig.class);
                } else {
                    mAdEventConfig = new AdEventConfig();
                }
            } catch (IOException e) {
                // Read failures fall back to defaults and are reported through both LogUtil.print
                // and LogUtil.toast.
                e.printStackTrace();
                mAdEventConfig = new AdEventConfig();
                LogUtil.print("读取配置文件 ad_event.json 错误！");
                LogUtil.toast("读取配置文件 ad_event.json 错误！");
            } catch (JSONException e) {
                mAdEventConfig = new AdEventConfig();
                e.printStackTrace();
                String message = "配置文件 ad_event.json 格式有误！";
                // JSON has no comment syntax, so when parsing fails, any // in the text, even one
                // inside a URL value, switches to the message asking about comments.
                if (config.contains("//")) {
                    message = "配置文件 ad_event.json 格式有误！是不是有注释？";
                }
                LogUtil.print(message);
                LogUtil.toast(message);
            } catch (Exception e) {
                // Any other exception also falls back to defaults, with only the stack trace
                // printed.
                mAdEventConfig = new AdEventConfig();
                e.printStackTrace();
            }
        }
        return mAdEventConfig;
    }

    public AdjustBean getAdjust() {
        return adjust;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public FacebookBean getFacebook() {
        return facebook;
    }

    public FirebaseBean getFirebase() {
        return firebase;
    }

    public FTDBean getFTD() {
        return ftd;
    }

    /**
     * FTD settings default to debug off and both useSdk flags on; the bean reports available with
     * no requirement.
     */
    public static class FTDBean implements AvailableApi {

        private boolean isDebug;
        private boolean useSdkNewUser;
        private boolean useSdkForwardEvent;

        public FTDBean() {
            this.isDebug = false;
            this.useSdkNewUser = true;
            this.useSdkForwardEvent = true;
        }

        public boolean isUseSdkNewUser() {
            return useSdkNewUser;
        }

        public void setUseSdkNewUser(boolean useSdkNewUser) {
            this.useSdkNewUser = useSdkNewUser;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        public boolean isUseSdkForwardEvent() {
            return useSdkForwardEvent;
        }

        public void setUseSdkForwardEvent(boolean useSdkForwardEvent) {
            this.useSdkForwardEvent = useSdkForwardEvent;
        }

        @Override
        public boolean isAvailable() {
            // Always true, so ftdConfigIsAvailable holds for any loaded config.
            return true;
        }
    }

    /**
     * priceRatio starts at 1 and debug off; availability needs a non-empty applicationId.
     */
    public static class FacebookBean implements AvailableApi {

        private String applicationId;
        private boolean isDebug;
        private float priceRatio;

        public FacebookBean() {
            isDebug = false;
            priceRatio = 1;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public void setApplicationId(String applicationId) {
            this.applicationId = applicationId;
        }

        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        @Override
        public boolean isAvailable() {
            // TextUtils.isEmpty treats null as empty, so an unset applicationId counts as
            // unavailable.
            return !TextUtils.isEmpty(applicationId);
        }
    }

    /**
     * Defaults are debug and media-source checking off and priceRatio 1; availability needs a
     * non-empty afDevkey.
     */
    public static class AppsflyerBean implements AvailableApi {

        private String afDevkey;
        private boolean isDebug;
        private boolean isCheckMediaSources;
        private float priceRatio;
        /**
         * The constructor leaves this null, so it stays null unless set; callers must check before
         * iterating.
         */
        private ArrayList<String> purchaseMediaSource;

        public AppsflyerBean() {
            isDebug = false;
            isCheckMediaSources = false;
            priceRatio = 1;
        }

        public String getAfDevkey() {
            return afDevkey;
        }

        public void setAfDevkey(String afDevkey) {
            this.afDevkey = afDevkey;
        }

        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        /**
         * Returns the stored list itself, so changes made by the caller alter this config.
         */
        public ArrayList<String> getPurchaseMediaSource() {
            return purchaseMediaSource;
        }

        public void setPurchaseMediaSource(ArrayList<String> purchaseMediaSource) {
            this.purchaseMediaSource = purchaseMediaSource;
        }

        public boolean isCheckMediaSources() {
            return isCheckMediaSources;
        }

        public void setCheckMediaSources(boolean checkMediaSources) {
            isCheckMediaSources = checkMediaSources;
        }

        @Override
        public boolean isAvailable() {
            return !TextUtils.isEmpty(afDevkey);
        }
    }

    /**
     * Holds an app token plus four event tokens; only appToken decides availability, so the event
     * tokens may still be null when it reports available.
     */
    public static class AdjustBean implements AvailableApi {

        private String appToken;
        private String loginToken;
        private String registToken;
        private String revenueToken;
        private String completedTutorialToken;
        private boolean isDebug;
        private float priceRatio;

        public AdjustBean() {
            isDebug = false;
            priceRatio = 1;
        }

        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public String getAppToken() {
            return appToken;
        }

        public void setAppToken(String appToken) {
            this.appToken = appToken;
        }

        public String getLoginToken() {
            return loginToken;
        }

        public void setLoginToken(String loginToken) {
            this.loginToken = loginToken;
        }

        public String getRegistToken() {
            return registToken;
        }

        public void setRegistToken(String registToken) {
            this.registToken = registToken;
        }

        public String getRevenueToken() {
            return revenueToken;
        }

        public void setRevenueToken(String revenueToken) {
            this.revenueToken = revenueToken;
        }

        public String getCompletedTutorialToken() {
            return completedTutorialToken;
        }

        public void setCompletedTutorialToken(String completedTutorialToken) {
            this.completedTutorialToken = completedTutorialToken;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        @Override
        public boolean isAvailable() {
            return !TextUtils.isEmpty(appToken);
        }
    }

    /**
     * enable starts true and has no getter or setter, so isAvailable returns whatever value the
     * instance holds, true for a constructed bean.
     */
    public static class FirebaseBean implements AvailableApi {

        private boolean enable;
        private boolean isDebug;
        private float priceRatio;

        public FirebaseBean() {
            enable = true;
            isDebug = false;
            priceRatio = 1;
        }

        public float getPriceRatio() {
            return priceRatio;
        }

        public void setPriceRatio(float priceRatio) {
            this.priceRatio = priceRatio;
        }

        public boolean isDebug() {
            return isDebug;
        }

        public void setDebug(boolean debug) {
            isDebug = debug;
        }

        @Override
        public boolean isAvailable() {
            return enable;
        }
    }

}
