package com.peldevo.www.http;

import com.sydatix.www.http.IFtHttpCallBack;
import com.sydatix.www.http.annotation.HttpCallback;
import com.sydatix.www.http.annotation.HttpKeyName;
import com.sydatix.www.http.annotation.HttpPost;

import java.util.Map;

import org.json.JSONObject;

public interface PELDEVOServiceApi {

    /**
     * 获取转发规则
     * @param app_id
     * @param app_ver
     * @param callback
     */
    @HttpPost("")
    void getForwardRules(@HttpKeyName("app_id")String app_id,@HttpKeyName("app_ver")String app_ver,@HttpCallback IFtHttpCallBack callback);

    /**
     * 用户生命周期事件
     * @param action
     * @param way
     * @param time：（*）本次行为发生时间
     * @param outtime：（*）离开发生时间
     * @param datastate
     * @param customparams：(*)
     */
    @HttpPost("")
    void lifecycle(@HttpKeyName("action")String action, @HttpKeyName("way")String way, @HttpKeyName("intime")String time,
                   @HttpKeyName("outtime")String outtime, @HttpKeyName("datastate")String datastate,
                   @HttpKeyName("params") JSONObject customparams);

    /**
     * 用户生命周期事件
     * @param action
     * @param way
     * @param time：（*）本次行为发生时间
     * @param outtime：（*）离开发生时间
     * @param customparams：(*)
     */
    @HttpPost("")
    void lifecycle(@HttpKeyName("action")String action, @HttpKeyName("way")String way, @HttpKeyName("intime")String time,
                   @HttpKeyName("outtime")String outtime,@HttpKeyName("params") JSONObject customparams);

    /**
     * 登录事件
     * @param action：login
     * @param type：(*)
     * @param channel：(*)
     * @param name:登录方式
     * @param intime:(*)
     * @param outtime：(*)
     * @param toplevelid：打开游戏所在最高关卡
     * @param userlevel：参与游戏用户的游戏等级
     * @param coinnum
     * @param diamondnum
     * @param starnum
     * @param customparams：(*)
     */
    @HttpPost("")
    void logEventLogin(@HttpKeyName("action")String action, @HttpKeyName("type")String type,
                       @HttpKeyName("channel")String channel, @HttpKeyName("name")String name,
                          @HttpKeyName("intime")long intime,
                          @HttpKeyName("outtime")long outtime, @HttpKeyName("toplevelid")String toplevelid,
                          @HttpKeyName("userlevel")String userlevel, @HttpKeyName("coinnum")int coinnum,
                          @HttpKeyName("diamondnum")int diamondnum, @HttpKeyName("starnum")int starnum,
                          @HttpKeyName("params") Map<String, String> customparams);

    /**
     * 注册事件
     * @param action：regist
     * @param channel：(*)
     * @param name：方式
     * @param customparams：(*)
     */
    @HttpPost("")
    void logEventRegist(@HttpKeyName("action")String action, @HttpKeyName("channel")String channel,
                        @HttpKeyName("name")String name,
                        @HttpKeyName("params") Map<String, String> customparams);

    /**
     * 支付事件
     * @param action：purchase
     * @param channel：(*)渠道
     * @param itemId：(*)唯一商品ID
     * @param itemName：（*）商品名称
     * @param usdPrice：（*）usd价格
     * @param price：（*）本币价格
     * @param currency：（*）币种
     * @param isTrial：（*）是否是试玩
     * @param isTest：（*）是否测试
     * @param isScalp：（*）是否刷单
     * @param customparams：(*)
     */
    @HttpPost("")
    void logEventPurchase(@HttpKeyName("action")String action, @HttpKeyName("channel")String channel,
                          @HttpKeyName("itemid")String itemId,
                          @HttpKeyName("itemname")String itemName, @HttpKeyName("usdprice")int usdPrice,
                          @HttpKeyName("price")int price,
                         @HttpKeyName("currency")String currency, @HttpKeyName("istrial")boolean isTrial,
                         @HttpKeyName("istest")boolean isTest,
                         @HttpKeyName("isscalp")boolean isScalp,@HttpKeyName("params") Map<String, String> customparams);

    /**
     * 完成教程事件
     * @param action：completed_tutorial
     * @param type：(*)
     * @param state
     * @param channel：渠道
     * @param levelid：关卡id
     * @param userlevel：参与游戏用户的游戏等级
     * @param abtest：ab测试实验版本号
     * @param times：第几次完成
     * @param userfrom
     * @param customparams：(*)
     */

    @HttpPost("")
    void logEventCompletedTutorial(@HttpKeyName("action")String action, @HttpKeyName("type")String type, @HttpKeyName("state")String state,
                                   @HttpKeyName("channel")String channel, @HttpKeyName("levelid")String levelid, @HttpKeyName("userlevel")String userlevel,
                                   @HttpKeyName("abtest")String abtest, @HttpKeyName("times")int times,
                                   @HttpKeyName("userfrom")String userfrom, @HttpKeyName("params") Map<String, String> customparams);

    /**
     * 自定义事件
     * @param action
     * @param name：(*)事件名称
     * @param id：（*）事件id
     * @param customparams：(*)
     */
    @HttpPost("")
    void logCustomEvent(@HttpKeyName("action")String action, @HttpKeyName("name")String name,
                        @HttpKeyName("id")String id,
                        @HttpKeyName("params") Map<String, String> customparams);


    /**
     * 追踪关卡事件
     * @param action
     * @param type：（*）
     * @param levelid：（*）关卡id
     * @param userlevel：（*）参与游戏用户的游戏等级
     * @param activityid：（*）活动id
     * @param playtimes：第几次开始关卡
     * @param leveltype：（*）关卡类型
     * @param result：（*）游戏结果
     * @param source：（*）来源
     * @param abtest：（*）ab测试实验版本号
     * @param usepropcont：（*）使用的道具
     * @param toplevelid：（*）最高关卡id
     * @param coinnum：
     * @param diamondnum：
     * @param starnum：
     * @param customparams：(*)
     */

    @HttpPost("")
    void tracklevel( @HttpKeyName("action")String action, @HttpKeyName("type")String type,
                     @HttpKeyName("levelid")String levelid, @HttpKeyName("userlevel")String userlevel,
                     @HttpKeyName("activityid")String activityid, @HttpKeyName("playtimes")int playtimes,
                     @HttpKeyName("leveltype")String leveltype, @HttpKeyName("result")String result,
                     @HttpKeyName("source")String source,@HttpKeyName("abtest")String abtest,
                     @HttpKeyName("usepropcont")String usepropcont, @HttpKeyName("toplevelid")String toplevelid,
                     @HttpKeyName("coinnum")int coinnum, @HttpKeyName("diamondnum")int diamondnum,
                     @HttpKeyName("starnum")int starnum,@HttpKeyName("params") Map<String, String> customparams);

    /**
     * 追踪广告事件
     * @param action
     * @param type：（*）
     * @param adtype：（*）广告形式
     * @param entryid：（*）广告入口
     * @param adid：（*）广告id
     * @param adplatform：（*）广告平台
     * @param positionid：（*）广告位id
     * @param levelid：（*）关卡id
     * @param userlevel：（*）参与游戏用户的游戏等级
     * @param toplevelid：（*）最高关卡id
     * @param coinnum：
     * @param diamondnum：
     * @param starnum：
     * @param customparams：(*)
     */
    @HttpPost("")
    void trackAd(@HttpKeyName("action")String action, @HttpKeyName("type")String type, @HttpKeyName("adtype")String adtype,
                 @HttpKeyName("entryid")String entryid,@HttpKeyName("adid")String adid,
                 @HttpKeyName("adplatform")String adplatform,@HttpKeyName("positionid")String positionid,
                 @HttpKeyName("levelid")String levelid,@HttpKeyName("userlevel")String userlevel,
                 @HttpKeyName("toplevelid")String toplevelid,@HttpKeyName("coinnum")int coinnum,
                 @HttpKeyName("diamondnum")int diamondnum,@HttpKeyName("starnum")int starnum,
                 @HttpKeyName("params") Map<String, String> customparams);

    /**
     * 追踪道具事件
     * @param action
     * @param type：（*）
     * @param proptype：（*）道具类型
     * @param propid：（*）道具id
     * @param propname：（*）道具名称
     * @param propnum：（*）道具数量
     * @param propnewnum：（*）当前道具数量
     * @param scene：（*）场景
     * @param levelid：（*）关卡id
     * @param userlevel：（*）参与游戏用户的游戏等级
     * @param uniqueid：（*）唯一id
     * @param source：（*）来源
     * @param abtest：（*）ab实验版本号
     * @param toplevelid：（*）最高关卡
     * @param inlevel：（*）进入关卡
     * @param customparams：(*)
     */
    @HttpPost("")
    void trackProduct(@HttpKeyName("action")String action, @HttpKeyName("type")String type,
                      @HttpKeyName("proptype")String proptype, @HttpKeyName("propid")String propid,
                      @HttpKeyName("propname")String propname, @HttpKeyName("propnum")int propnum,
                      @HttpKeyName("propnewnum")int propnewnum, @HttpKeyName("scene")String scene,
                      @HttpKeyName("levelid")String levelid, @HttpKeyName("userlevel")String userlevel,
                      @HttpKeyName("uniqueid")String uniqueid, @HttpKeyName("source")String source,
                      @HttpKeyName("abtest")String abtest, @HttpKeyName("toplevelid")String toplevelid,
                      @HttpKeyName("inlevel")String inlevel,
                      @HttpKeyName("params") Map<String, String> customparams);

    /**
     * 发送归因到服务器
     * @param action
     * @param channel:
     * @param id
     * @param attributiondata: 归因数据
     */
    @HttpPost("")
    void sendAgenAttribute(@HttpKeyName("action")String action,@HttpKeyName("channel")String channel,
                           @HttpKeyName("id")String id,@HttpKeyName("attributiondata") JSONObject attributiondata);

    /**
     *
     * @param action
     * @param issuccess
     * @param customparams
     */
    @HttpPost("")
    void trackloading(@HttpKeyName("action")String action, @HttpKeyName("issuccess")boolean issuccess,@HttpKeyName("params") Map<String, String> customparams);


    /**
     *
     * @param action
     * @param newtime
     * @param customparams
     */
    @HttpPost("")
    void newUser(@HttpKeyName("action")String action, @HttpKeyName("newtime")String newtime, @HttpKeyName("params") Map<String, String> customparams);

    /**
     *
     * @param action
     * @param isagree
     * @param customparams
     */
    @HttpPost("")
    void trackccpa(@HttpKeyName("action")String action, @HttpKeyName("isagree")boolean isagree,@HttpKeyName("params") Map<String, String> customparams);

}
