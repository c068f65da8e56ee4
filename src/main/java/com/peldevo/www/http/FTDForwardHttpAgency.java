/*
 * Provides a lazily created singleton that loads third-party event forwarding rules and passes
 * them to EventForwardRulesManager. getInstance refuses to build anything until
 * PELDEVOLogical.isInit is set. On first success it creates the FtRetrofit connection and the
 * PELDEVOServiceApi proxy that getForwardRuleConfig uses. getForwardRuleConfig first tries the
 * rules cached in shared preferences under "forward_rules". Only when that cache is empty does it
 * request the rules by app id and version name, check the JSON reply, cache the "datas" array
 * string and initialize the rules manager with it.
 */
package com.peldevo.www.http;

import android.text.TextUtils;

import com.sydatix.www.http.FtRequest;
import com.sydatix.www.http.FtResponse;
import com.sydatix.www.http.FtRetrofit;
import com.sydatix.www.http.IFtHttpCallBack;
import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.config.EventForwardRulesManager;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.Util;

import org.json.JSONObject;

/**
 * 第三方事件转发规则配置
 */
public class FTDForwardHttpAgency {

    private static final String TAG = "FTDForwardHttpAgency";

    /**
     * These three statics are set together in getInstance; api stays null until getInstance
     * succeeds, so getForwardRuleConfig must be reached through a non-null getInstance result.
     */
    private static FTDForwardHttpAgency mFTDForwardHttpAgency;
    private static FtRetrofit mFTRetrofit;
    private static PELDEVOServiceApi api;

    /**
     * 临时设置规则服务地址
     * 若存在此标量，则会在debug模式下使用此地址
     */
    private static String tmp_httpUrl;

    /**
     * Stores the override and, when the connection already exists, rebases it right away; this
     * path does not consult the debug flag that getInstance checks.
     */
    public static void setTmp_httpUrl(String tmp_httpUrl) {
        FTDForwardHttpAgency.tmp_httpUrl = tmp_httpUrl;
        if (mFTRetrofit != null) {
            mFTRetrofit.setBaseUrl(tmp_httpUrl);
        }
    }

    private FTDForwardHttpAgency() {
    }

    public static synchronized FTDForwardHttpAgency getInstance() {

        // Returns null before SDK init, so callers must null-check; because nothing is cached on
        // this path, a later call after init still builds the instance.
        if (!PELDEVOLogical.isInit) {//flag SDK 是否初始化完成
            LogUtil.print("PeldeVo not init.");
            return null;
        }

        if (null == mFTDForwardHttpAgency) {
            try {
                if (AdEventConfigManager.getInstance().getFTD().isDebug()) {
                    LogUtil.toast("BISDK 当前是测试环境，上线时请确保改为正式环境！");
                }
                // The override applies only when the FTD config is in debug mode and the override
                // is non-empty; otherwise the fixed default address is used, with both timeouts at
                // 10000 ms.
                boolean useTmp = AdEventConfigManager.getInstance().getFTD().isDebug() && !TextUtils.isEmpty(tmp_httpUrl);
                mFTRetrofit = FtRetrofit.getConnection(useTmp ? tmp_httpUrl : "https://event.analytics.example/event")
                        .setConnectTimeoutMills(10000)
                        .setReadTimeoutMills(10000);
                api = mFTRetrofit.creatService(PELDEVOServiceApi.class);
                // The instance is assigned last, so a NumberFormatException anywhere above leaves
                // it null and the next getInstance call retries the whole setup.
                mFTDForwardHttpAgency = new FTDForwardHttpAgency();

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return mFTDForwardHttpAgency;
    }

    /**
     * 获取转发规则接口
     */
    public void getForwardRuleConfig() {

        String appId = PELDEVOLogical.getAppId();
        String gameVersion = Util.getVersionName(PELDEVOLogical.appContext);

        // 获取本地的
        String json = (String) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("forward_rules", "");
        // A non-empty cached string skips the network entirely, so once rules have been fetched
        // and stored, later calls reuse them instead of asking the server again.
        if (!TextUtils.isEmpty(json)) {
            EventForwardRulesManager.getInstance().init(json);
            return;
        }

        api.getForwardRules(appId, gameVersion, new IFtHttpCallBack() {
            @Override
            public void onResponse(int code, FtRequest request, FtResponse response, String tag) {
                LogUtil.i(TAG, PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " request : " + request);
                LogUtil.i(TAG, PELDEVOLogical.getAppId() + "  " + PELDEVOLogical.getSignWay() + " response : " + response);

                try {
                    // Rules are stored only after three checks pass: HTTP 200, a non-empty body,
                    // and a JSON "result" equal to "0" ignoring case; any failure logs and returns
                    // with nothing cached.
                    if (response.getCode() == 200) {
                        String result = response.getBody();

                        if (TextUtils.isEmpty(result)) {
                            LogUtil.print("获取转发规则 获取数据 失败");
                            return;
                        }

                        JSONObject mJSONObject = new JSONObject(result);
                        if (!"0".equalsIgnoreCase(mJSONObject.getString("result"))) {
                            LogUtil.print("获取转发规则失败 : " + mJSONObject.getString("msg"));
                            return;
                        }

                        // A missing or non-array "datas" makes getJSONArray throw, which the catch
                        // below prints, so nothing is cached in that case.
                        String forwardRulesStr = mJSONObject.getJSONArray("datas").toString();
                        if (TextUtils.isEmpty(forwardRulesStr)) {
                            LogUtil.print("没有转发规则 : forwardRulesStr is null");
                            return;
                        }

                        // Caching before init means the next getForwardRuleConfig call takes the
                        // local branch and makes no request.
                        PELDEVOLogical.mSharedPreferencesHelper.put("forward_rules", forwardRulesStr);

                        EventForwardRulesManager.getInstance().init(forwardRulesStr);
                    } else {
                        LogUtil.print("获取转发规则 HTTP 请求失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
