/*
 * Holds the forward rules parsed once from a remote JSON array and tells callers which rules a
 * given event matches. init does nothing unless the FTD config enables SDK forwarding. When it is
 * enabled, init initializes the third-party event managers and on its first pass builds the rule
 * list, falling back to an empty list for blank or unparsable JSON. getMatchRules runs each rule's
 * match in list order and fills the forward params of every rule that passes.
 */
package com.peldevo.www.thirdevent.config;

import android.text.TextUtils;

import com.peldevo.www.config.AdEventConfigManager;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.ThirdEventManagerFactory;
import com.peldevo.www.utils.JSONUtil;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventForwardRulesManager {
    /**
     * Not used.
     */
    private static String configFileName = "forward_rules_android.json";

    private ArrayList<EventForwardRule> eventForwardRules;

    private EventForwardRulesManager() {
    }

    private static class EventForwardRulesManagerHolder {
        /**
         * Built lazily by the holder class on the first getInstance call.
         */
        private static final EventForwardRulesManager INSTANCE = new EventForwardRulesManager();
    }

    public static final EventForwardRulesManager getInstance() {
        return EventForwardRulesManagerHolder.INSTANCE;
    }

    public void init(String remoteJson) {
        if (AdEventConfigManager.getInstance().getFTD().isUseSdkForwardEvent()) {
            ThirdEventManagerFactory.getInstance().init(PELDEVOLogical.appContext);
            // Rules are built only once; later init calls keep the first list even if remoteJson
            // differs, though the factory init above runs on every enabled call.
            if (null == eventForwardRules) {
                try {
                    if (!TextUtils.isEmpty(remoteJson)) {
                        eventForwardRules = (ArrayList<EventForwardRule>) JSONUtil.json2List(remoteJson, EventForwardRule.class);
                    } else {
                        eventForwardRules = new ArrayList<>();
                    }
                    LogUtil.print(eventForwardRules.toString());
                } catch (Exception e) {
                    eventForwardRules = new ArrayList<>();
                    LogUtil.print("转发规则实例化有误.");
                    e.printStackTrace();
                }
            }
        } else {
            LogUtil.print("不使用SDK 转发 规则");
        }
    }

    /**
     * 匹配当前事件数据可以匹配到的规则列表：eventForwardRules
     *
     * @param target 当前事件数据
     * @return 可匹配的转发规则列表
     */
    public ArrayList<EventForwardRule> getMatchRules(JSONObject target) {
        ArrayList<EventForwardRule> matchRules = new ArrayList<>();
        // Before init has built the list, or when forwarding is disabled, every event yields an
        // empty result.
        if (null != eventForwardRules && !eventForwardRules.isEmpty()) {
            // No early exit: every rule is tried, so each one can update its own stored sums and
            // hit counts for this event.
            for (EventForwardRule rule : eventForwardRules) {
                boolean result = rule.match(target);
                LogUtil.testPrint("规则 " + rule.getId() + " 匹配结果：" + result);
                if (result) {
                    rule.replaceForwardParamsValue(target);
                    matchRules.add(rule);
                }
            }
        }
        return matchRules;
    }


}
