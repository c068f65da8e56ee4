/*
 * Decides which third-party channels get each event and sends it to them. Events whose datastate
 * is "1" are dropped. Otherwise every matching rule sends the event to each channel it names, then
 * logs one custom event through PELDEVO with the result for each channel.
 */
package com.peldevo.www.thirdevent;

import com.peldevo.www.PELDEVO;
import com.peldevo.www.thirdevent.config.EventForwardRule;
import com.peldevo.www.thirdevent.config.EventForwardRulesManager;
import com.peldevo.www.thirdevent.config.ForwardData;
import com.peldevo.www.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardRulesMatchManager {

    private ForwardRulesMatchManager() {
    }

    public final static ForwardRulesMatchManager getInstance() {
        return ForwardRulesMatchManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class ForwardRulesMatchManagerHolder {
        private static final ForwardRulesMatchManager INSTANCE = new ForwardRulesMatchManager();
    }

    public void forwardEventData(JSONObject params) {
        // If datastate cannot be read, the error is logged and the event is still forwarded.
        if(params.has("datastate")){
            try {
                if("1".equalsIgnoreCase(params.getString("datastate"))){
                    //结束转发
                    LogUtil.testPrint("补报数据不进行转发逻辑.");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        //匹配规则后的规则数据
        ArrayList<EventForwardRule> rules = EventForwardRulesManager.getInstance().getMatchRules(params);
        LogUtil.testPrint("转发规则匹配完成.");
        LogUtil.testPrint("开始转发...");

        // An empty list only logs this message; the loop below then does nothing.
        if(rules.size()<1){
            LogUtil.testPrint("没有需要转发的规则.");
        }

        for (EventForwardRule rule : rules) {

            // Starts as the rule id and becomes the real name of the last available channel; for
            // example rule "r1" with Facebook "fb_buy" and Firebase unavailable is logged as
            // "fb_buy".
            String finalEventName = rule.getId();
            // Keyed by channel, each value is the JSON of the parameters sent or "Not available";
            // one custom event is logged per rule even when no channel was available.
            HashMap<String,String> sucMap = new HashMap<>();
            for (ForwardData forward : rule.getForwards()) {
                //进行事件转发行为
                ThirdEventBaseManager manager =ThirdEventManagerFactory.getInstance().getThirdEventManager(forward.getChannel());
                if(manager == null){
                    sucMap.put(forward.getChannel(),"Not available");
                }else if(manager.isAvailable()){
                    manager.sendEvent(forward.getRealName(),forward.getRealParams());
                    finalEventName = forward.getRealName();
                    sucMap.put(manager.channel,new JSONObject(forward.getRealParams()).toString());
                }else{
                    LogUtil.testPrint(manager.getClass().getSimpleName()+" 不可用.");
                    sucMap.put(manager.channel,"Not available");
                }
            }
            //同步到自身后台
            PELDEVO.getApi().logCustomEvent(finalEventName,finalEventName,sucMap);
        }
    }
}
