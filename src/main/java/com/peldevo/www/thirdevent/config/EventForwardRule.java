/*
 * Decides whether one incoming event JSON should be forwarded under a configured rule, and fills
 * in the forward parameters once it does. match first compares the event's action field with the
 * rule's action. It then checks the install-day window and every condition, and only when all
 * conditions pass does it advance and test the stored hit counter through matchTimes. Conditions
 * of type "2" keep a running value in FTDDBUtil keyed by the rule id plus an MD5 of the field
 * path, and both those values and hit counts are compared through judgeValue.
 */
package com.peldevo.www.thirdevent.config;

import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.thirdevent.MatchSymbol;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.MD5Util;
import com.peldevo.www.utils.ReflectionUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 事件转发规则：事件 action 相同、满足所有条件、在安装天数内且达成次数满足时，规则匹配成功并转发
 */
public class EventForwardRule {

    //规则的唯一ID
    private String id;
    /**
     * Compared case-insensitively with the event's "action" field; a rule whose action differs
     * never matches, whatever its conditions.
     */
    private String action;
    //达成次数的比较符号
    private String symbol;
    //表示规则的达成目标次数，默认为1
    private String count = "1";
    //安装天数限制，默认0 不做判断
    private String install_days = "0";

    /**
     * Forward targets whose params are filled from the matching event by
     * replaceForwardParamsValue.
     */
    private ArrayList<ForwardData> forwards;
    //需要满足的条件
    private ArrayList<Condition> conditions;

    /**
     * 规则匹配成功后的转发配置
     */
    public ArrayList<ForwardData> getForwards() {
        return forwards;
    }

    public void setForwards(ArrayList<ForwardData> forwards) {
        this.forwards = forwards;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<Condition> conditions) {
        this.conditions = conditions;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getInstall_days() {
        return install_days;
    }

    public void setInstall_days(String install_days) {
        this.install_days = install_days;
    }

    //判断事件数据是否满足所有条件
    private boolean matchConditions(JSONObject target) {
        // Starts true so a rule with no conditions passes; a missing field, a non-numeric sum
        // value or a failed comparison sets it false, and later passing conditions never set it
        // back.
        boolean conditionResult = true;
        // Sum keys already stored during this one call, so that two conditions on the same field
        // add the event value only once.
        ArrayList<String> sumKeyLists = new ArrayList<>();
        if (null != conditions && conditions.size() >= 1) {
            try {
                //默认是true
                for (Condition condition : conditions) {
                    Object originValue = ReflectionUtils.getValueFromJsonByFieldPath(String.valueOf(target), condition.getKey());
                    String value = String.valueOf(originValue);
                    if (null != originValue) {
                        //判断当前匹配是不是需要sum求和的匹配
                        if ("2".equalsIgnoreCase(condition.getType())) {
                            // Rule id followed by the MD5 of the field path, so each rule keeps a
                            // separate stored value per field.
                            String sumKey = id + MD5Util.toMD5(condition.getKey());
                            if (sumKeyLists.contains(sumKey)) {
                                // A repeat condition on the same field adds 0, so it reads the
                                // stored value without raising it a second time.
                                originValue = "0";
                                LogUtil.testPrint(sumKey + "本次匹配已经经过求和，不需要在进行求和。");
                            }
                            try {
                                // The number returned by insertRuleMatchSumValue, not the raw
                                // event value, is what gets compared; a non-numeric field value
                                // fails this condition and moves on to the next one.
                                value = String.valueOf(FTDDBUtil.getInstance().insertRuleMatchSumValue(sumKey, Double.parseDouble(String.valueOf(originValue))));
                                sumKeyLists.add(sumKey);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                conditionResult = false;
                                continue;
                            }
                        }
                        boolean result = judgeValue(value, condition.getValue(), condition.getSymbol());
                        if (result != true) {
                            conditionResult = result;
                        }
                        LogUtil.testPrint(condition.getKey() + " : " + value + " " + MatchSymbol.getSymbolByTag(condition.getSymbol()).getDesc() + " " + condition.getValue() + " >>> " + result);
                    } else {
                        conditionResult = false;
                        LogUtil.testPrint("没有取到key：" + condition.getKey());
                    }
                }
            } catch (Exception e) {
                // Any other exception ends the loop but keeps the result reached so far, so
                // conditions not yet checked do not count against the rule.
                e.printStackTrace();
            }
        }
        return conditionResult;
    }

    /**
     * 判断当前事件数据是否匹配当前规则
     *
     * @param target 事件数据
     * @return 是否匹配
     */
    public boolean match(JSONObject target) {
        // Read through the same field-path lookup as the conditions; String.valueOf turns a
        // missing action into "null", which fails the comparison below.
        Object originAction = ReflectionUtils.getValueFromJsonByFieldPath(String.valueOf(target), "action");
        LogUtil.testPrint("事件Action: " + originAction + " | 匹配Aciton: " + action);
        if (action.equalsIgnoreCase(String.valueOf(originAction))) {
            // Install days and conditions are both evaluated even when the other fails, so type
            // "2" values can grow on events that end up not matching, while the hit counter only
            // moves once conditions pass.
            boolean installDaysResult = this.installDaysMatch();
            boolean conditionResult = matchConditions(target);
            boolean machTimesResult = false;
            if (conditionResult) {
                machTimesResult = matchTimes();
            }

            LogUtil.testPrint("installDaysResult = " + installDaysResult);
            LogUtil.testPrint("conditionResult = " + conditionResult);
            LogUtil.testPrint("machTimesResult = " + machTimesResult);
            return installDaysResult && conditionResult && machTimesResult;
        }
        return false;
    }

    /**
     * @param originValue    来源value
     * @param conditionValue 条件值
     * @param symbol         条件比较符号
     * @return 比较结果
     */
    private boolean judgeValue(String originValue, String conditionValue, String symbol) {
        // A non-numeric operand of a numeric comparison returns false, e.g. "abc" > "5"; "10" >
        // "5" compares 10.0 with 5.0 and is true.
        boolean conditionResult = false;
        try {
            if (MatchSymbol.SYMBOL_EQUAL.getTag().equalsIgnoreCase(symbol)) {
                conditionResult = originValue.equalsIgnoreCase(conditionValue);
            } else if (MatchSymbol.SYMBOL_GREATER_THAN.getTag().equalsIgnoreCase(symbol)) {
                conditionResult = Double.parseDouble(originValue) > Double.parseDouble(conditionValue);
            } else if (MatchSymbol.SYMBOL_LESS_THAN_EQUAL.getTag().equalsIgnoreCase(symbol)) {
                conditionResult = Double.parseDouble(originValue) <= Double.parseDouble(conditionValue);
            } else if (MatchSymbol.SYMBOL_GREATER_THAN_EQUAL.getTag().equalsIgnoreCase(symbol)) {
                conditionResult = Double.parseDouble(originValue) >= Double.parseDouble(conditionValue);
            } else if (MatchSymbol.SYMBOL_LESS_THAN.getTag().equalsIgnoreCase(symbol)) {
                conditionResult = Double.parseDouble(originValue) < Double.parseDouble(conditionValue);
            } else if (MatchSymbol.SYMBOL_CONTAIN.getTag().equalsIgnoreCase(symbol)) {
                conditionResult = originValue.contains(conditionValue);
            } else {
                // An unknown or null symbol falls back to case-insensitive equality.
                conditionResult = originValue.equalsIgnoreCase(conditionValue);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return conditionResult;
    }

    /**
     * The rules manager calls this only after match succeeds, so the forwards carry values from
     * the event that matched.
     */
    public void replaceForwardParamsValue(JSONObject eventJson) {
        for (ForwardData forwardData : forwards) {
            forwardData.replaceParamsValue(eventJson);
        }
    }

    //判断是否符合安装时间范围内，默认0 不做判断 单位天
    private boolean installDaysMatch() {
        if (!TextUtils.isEmpty(install_days) && !"0".equalsIgnoreCase(install_days)) {
            // Compared against System.currentTimeMillis() / 1000, so the stored value is used as
            // seconds; a stored 0 skips the check and lets the rule pass.
            long install_time = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("install_time", 0L);
            int days = Integer.parseInt(install_days);
            long currentDate = System.currentTimeMillis() / 1000;
            // With install_days "7" the limit is 604800 seconds; a longer gap since install
            // rejects the rule, while exactly that gap still passes.
            if (0 != install_time && (currentDate - install_time) > days * 24 * 60 * 60) {
                LogUtil.testPrint("不在 " + days + " 天内！不匹配次规则");
                return false;
            }
        }

        return true;
    }

    //判断是否到达规则匹配到达次数
    private boolean matchTimes() {
        // The value returned for this rule id is compared with count using symbol; e.g. count "3"
        // with ">=" fails at 2 and passes from 3 on.
        int matchTimes = FTDDBUtil.getInstance().insertRuleMatchTimesData(id, count);
        boolean result = judgeValue(matchTimes + "", count, symbol);
        LogUtil.testPrint("规则匹配成功次数：当前次数：" + matchTimes + " | 目标达成次数：" + MatchSymbol.getSymbolByTag(symbol).getDesc() + count + " | 是否达成：" + result);
        return result;
    }


}
