/*
 * Runs tracking work on the looper passed in, one message at a time. Each message is dropped
 * unless PELDEVOLogical.isInit is set. Otherwise msg.what selects how msg.obj is read: a
 * JSONObject, a String array, or a Map with fixed keys. The extracted values go to a matching
 * FTDHttpAgency call. Shared preferences hold state across messages and launches: attribution and
 * new-user markers stop repeat reports, and stored in and out times stop lifecycle events that
 * come within 30 seconds of each other.
 */
package com.peldevo.www.logical;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.http.FTDForwardHttpAgency;
import com.peldevo.www.http.FTDHttpAgency;
import com.peldevo.www.utils.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class DataProcessHandler extends Handler {

	private final static String TAG = "DataProcessHandler";

	/**
	 * Key under which each event Map carries its Map<String, String> of custom params.
	 */
	public static final String CUSTOMPARAMSKEY = "customparams";
	public DataProcessHandler(Looper looper) {
		super(looper);
	}

	/**
	 * 统一管理消息的变化
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages arriving before init are discarded, not queued again.
		if(!PELDEVOLogical.isInit){
			LogUtil.print("PeldeVo not init.");
			return;
		}
		switch (msg.what) {
		case DataProceeTag.INIT_MSG:
			//拉取转发广告配置
			FTDForwardHttpAgency.getInstance().getForwardRuleConfig();
			// 初始化http
			FTDHttpAgency.getInstance().init();
			// 初始化异常捕获
			new FTDCrashHandler().init(PELDEVOLogical.appContext);
			break;
		case DataProceeTag.SENDAGENTATTRIBUTE_MSG:
			try {
				// A null payload exits handleMessage at once.
				if(msg.obj == null){
					return;
				}
				JSONObject data = (JSONObject) msg.obj;
				// A missing "channel" throws JSONException, caught below, so nothing is sent.
				String channel = data.getString("channel");
				//取出存储在sharedpreferences内的数据
				String oldSendAttribute = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("sendagentattribute" + channel, "").toString();
				// With a stored value, the new attribution overwrites it but is not sent. Only
				// when nothing is stored does the data go to the server.
				if(!TextUtils.isEmpty(oldSendAttribute)){
					LogUtil.sendMessageReceiver("Attribution already exists, no need to report attribution.");

					//将新结果保存到sharedpreference中
					JSONObject attribution = data.getJSONObject("attribution");
					PELDEVOLogical.mSharedPreferencesHelper.put("sendagentattribute" + channel, attribution);

					return;
				}
				FTDHttpAgency.getInstance().sendAttributeData(channel, data);
			}catch (Exception e){
				e.printStackTrace();
			}
			break;
		case DataProceeTag.SET_TAGS:
			// The payload must be a String array; any other type throws ClassCastException, which
			// this case does not catch.
			String[] dTagsArr = (String[]) msg.obj;
			FTDDBUtil.getInstance().insertTags(dTagsArr);
			break;
		case DataProceeTag.LOGEVENT_LOGIN_MSG:
			// Every key must be present with the right boxed type. A missing number unboxes null
			// and throws, and nothing in this case catches it. The channel is read from
			// "loginChannel", not "channel".
			Map loginRetMap = (Map) msg.obj;
			String loginRetType = (String) loginRetMap.get("type");
			String channel = (String) loginRetMap.get("loginChannel");
			String name = (String) loginRetMap.get("name");
			long intime = (long) loginRetMap.get("intime");
			long outtime = (long) loginRetMap.get("outtime");
			String toplevelid = (String) loginRetMap.get("toplevelid");
			String userlevel = (String) loginRetMap.get("userlevel");
			int coinnum = (int) loginRetMap.get("coinnum");
			int diamondnum = (int) loginRetMap.get("diamondnum");
			int starnum = (int) loginRetMap.get("starnum");
			Map<String, String> loginRetCustomParams = (Map<String, String>) loginRetMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().logEventLogin(loginRetType,channel,name,intime,outtime,toplevelid,userlevel,
					coinnum,diamondnum,starnum,loginRetCustomParams);
			break;
		case DataProceeTag.LOGEVENT_REGIST_MSG:
			Map registRetMap = (Map) msg.obj;
			String registChannel = (String) registRetMap.get("channel");
			String registName = (String) registRetMap.get("name");
			Map<String, String> registCustomParams = (Map<String, String>) registRetMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().logEventRegist(registChannel, registName, registCustomParams);
			break;
		case DataProceeTag.LOGEVENT_PURCHASE_MSG:
			Map purchaseRetMap = (Map) msg.obj;
			String purchaseChannel = (String) purchaseRetMap.get("channel");
			String purchaseitemid = (String) purchaseRetMap.get("itemid");
			String purchaseitemname = (String) purchaseRetMap.get("itemname");
			String currency = (String) purchaseRetMap.get("currency");
			// Keys are case-sensitive: the price is under "usdPrice" and the scalp flag under
			// "isScalp", while the rest are lower case.
			int usdPrice = (int) purchaseRetMap.get("usdPrice");
			int price = (int) purchaseRetMap.get("price");
			boolean istrial = (boolean) purchaseRetMap.get("istrial");
			boolean istest = (boolean) purchaseRetMap.get("istest");
			boolean isscalp = (boolean) purchaseRetMap.get("isScalp");
			Map<String, String> purchaseRetCustomParams = (Map<String, String>) purchaseRetMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().logEventPurchase(purchaseChannel, purchaseitemid, purchaseitemname, usdPrice, price, currency, istrial, istest, isscalp, purchaseRetCustomParams);
			break;
		case DataProceeTag.LOGEVENT_TUTORIAL_MSG:
			Map tutorialRetMap = (Map) msg.obj;
			String type = (String) tutorialRetMap.get("type");
			String state = (String) tutorialRetMap.get("state");
			String tutorialChannel = (String) tutorialRetMap.get("channel");
			String levelid = (String) tutorialRetMap.get("levelid");
			String tutorialUserLevel = (String) tutorialRetMap.get("userlevel");
			String abtest = (String) tutorialRetMap.get("abtest");
			int times = (int) tutorialRetMap.get("times");
			String userFrom = (String) tutorialRetMap.get("userfrom");
			Map<String, String> tutorialRetCustomParams = (Map<String, String>) tutorialRetMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().logEventCompletedTutorial(type, state, tutorialChannel, levelid, tutorialUserLevel, abtest, times, userFrom, tutorialRetCustomParams);
			break;
		case DataProceeTag.LOGEVENT_CUSTOM_MSG:
			Map customRetMap = (Map) msg.obj;
			// Custom events use "eventName" and "eventId".
			String customEventName = (String) customRetMap.get("eventName");
			String customEventId = (String) customRetMap.get("eventId");
			Map<String, String> customRetCustomParams = (Map<String, String>) customRetMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().logCustomEvent(customEventName, customEventId, customRetCustomParams);
			break;
		case DataProceeTag.LIFECYCLE_ONRESUME:
			// Resume and pause both lock this handler, so their reads and writes of the stored
			// times do not interleave.
			synchronized (this) {
				//记录进入游戏的时间
				long nowInTime = System.currentTimeMillis() / 1000;
				// Written before the 30-second check, so even an unreported resume marks a session
				// start for the pause case.
				PELDEVOLogical.mSharedPreferencesHelper.put("currentInTime", nowInTime);
				//上次进入时间或者离开时间在30s内，不再进行进入事件上报
				try {
					long cacheOutTime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("appOuttime", 0L);
					long cacheInTime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("appIntime", 0L);
					long oldInOffset = nowInTime - cacheInTime;
					long OldOutOffset = nowInTime - cacheOutTime;
					//确保进入和退出之间有30S的间隔才进行进入事件上报
					if (oldInOffset < 30) {
						LogUtil.i(TAG, "(nowTime - appIntime) < 30, no in");
						return;
					} else if (OldOutOffset < 30) {
						LogUtil.i(TAG, "(nowTime - appOuttime) < 30, no in");
						return;
					}
					// appIntime moves only when an in event is actually reported.
					PELDEVOLogical.mSharedPreferencesHelper.put("appIntime", nowInTime);
					FTDHttpAgency.getInstance().lifecycle("in", nowInTime, 0);
					LogUtil.i(TAG, "上报in事件");
				}catch (Exception e){
					e.printStackTrace();
					FTDHttpAgency.getInstance().lifecycle("in", nowInTime, 0);
				}
			}
			break;
		case DataProceeTag.LIFECYCLE_ONPAUSE:
			synchronized (this) {
				//记录退出游戏的时间
				long nowOutTime = System.currentTimeMillis() / 1000;
				// Stays 0 if the read below throws, so the catch reports out with an in time of 0.
				long currentIntime = 0;
				try {
					currentIntime = (long) PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("currentInTime", 0L);
					//如果当前进入时间为0，说明当前没有进入事件而是直接上报了退出事件
					if(currentIntime == 0){
						return;
					}

					// A resume within 30 seconds of this value will not be reported.
					PELDEVOLogical.mSharedPreferencesHelper.put("appOuttime", nowOutTime);
					// Both times are in seconds.
					FTDHttpAgency.getInstance().lifecycle("out", currentIntime, nowOutTime);//登出事件
					LogUtil.i(TAG, "上报out事件");
					//清除当前进入时间以及心跳包中剩余的终止时间
					PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");
					PELDEVOLogical.mSharedPreferencesHelper.remove("app_heartbeat_end_time");
				}catch (Exception e) {
					e.printStackTrace();
					FTDHttpAgency.getInstance().lifecycle("out", currentIntime, nowOutTime);//登出事件
					//清除当前进入时间以及心跳包中剩余的终止时间
					PELDEVOLogical.mSharedPreferencesHelper.remove("currentInTime");
					PELDEVOLogical.mSharedPreferencesHelper.remove("app_heartbeat_end_time");
				}
			}
			break;
		case DataProceeTag.TRACKAD:
			Map trackAdMap = (Map) msg.obj;
			String trackAdType = (String) trackAdMap.get("type");
			String trackAdAdType = (String) trackAdMap.get("adtype");
			String trackAdEntryid = (String) trackAdMap.get("entryid");
			String trackAdAdid = (String) trackAdMap.get("adid");
			String trackAdAdplatform = (String) trackAdMap.get("adplatform");
			String trackAdPositionid = (String) trackAdMap.get("positionid");
			String trackAdLevelid = (String) trackAdMap.get("levelid");
			String trackAdUserlevel = (String) trackAdMap.get("userlevel");
			String trackAdToplevelid = (String) trackAdMap.get("toplevelid");
			int trackAdCoinnum = (int) trackAdMap.get("coinnum");
			int trackAdDiamondnum = (int) trackAdMap.get("diamondnum");
			int trackAdStarnum = (int) trackAdMap.get("starnum");
			Map<String, String> trackAdCustomParams = (Map<String, String>) trackAdMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().trackAd(trackAdType, trackAdAdType, trackAdEntryid, trackAdAdid,
					trackAdAdplatform, trackAdPositionid,trackAdLevelid, trackAdUserlevel, trackAdToplevelid,
					trackAdCoinnum, trackAdDiamondnum, trackAdStarnum, trackAdCustomParams);
			break;
		case DataProceeTag.TRACKLOADING:
			Map trackLoadingMap = (Map) msg.obj;
			// The success flag is under "isSuccess"; a missing value throws on unboxing.
			boolean issuccess = (boolean) trackLoadingMap.get("isSuccess");
			Map<String, String> trackLoadingCustomParams = (Map<String, String>) trackLoadingMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().trackEventLoading(issuccess,trackLoadingCustomParams);
			break;
		case DataProceeTag.TRACKLEVEL:
			Map trackLevelMap = (Map) msg.obj;
			String trackLevelType = (String) trackLevelMap.get("type");
			String trackLevelLevelid = (String) trackLevelMap.get("levelid");
			String trackLevelUserlevel = (String) trackLevelMap.get("userlevel");
			String trackLevelActivityid = (String) trackLevelMap.get("activityid");
			int trackLevelPlaytimes = (int) trackLevelMap.get("playtimes");
			String trackLevelLeveltype = (String) trackLevelMap.get("leveltype");
			String trackLevelResult = (String) trackLevelMap.get("result");
			String trackLevelSource = (String) trackLevelMap.get("source");
			String trackLevelAbtest = (String) trackLevelMap.get("abtest");
			String trackLevelUsepropcont = (String) trackLevelMap.get("usepropcont");
			String trackLevelToplevelid = (String) trackLevelMap.get("toplevelid");
			int trackLevelCoinnum = (int) trackLevelMap.get("coinnum");
			int trackLevelDiamondnum = (int) trackLevelMap.get("diamondnum");
			int trackLevelStarnum = (int) trackLevelMap.get("starnum");
			Map<String, String> trackLevelCustomParams = (Map<String, String>) trackLevelMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().trackLevel(trackLevelType,trackLevelLevelid,trackLevelUserlevel,trackLevelActivityid,trackLevelPlaytimes,trackLevelLeveltype,
					trackLevelResult,trackLevelSource,trackLevelAbtest,trackLevelUsepropcont,trackLevelToplevelid,trackLevelCoinnum,trackLevelDiamondnum,trackLevelStarnum,trackLevelCustomParams);
			break;
		case DataProceeTag.TRACKPRODUCT:
			Map trackProductMap = (Map) msg.obj;
			String trackProductType = (String) trackProductMap.get("type");
			String trackProductProptype = (String) trackProductMap.get("proptype");
			String trackProductPropid = (String) trackProductMap.get("propid");
			String trackProductPropname = (String) trackProductMap.get("propname");
			int trackProductPropnum = (int) trackProductMap.get("propnum");
			int trackProductPropnewnum = (int) trackProductMap.get("propnewnum");
			String trackProductScene = (String) trackProductMap.get("scene");
			String trackProductLevelid = (String) trackProductMap.get("levelid");
			String trackProductUserlevel = (String) trackProductMap.get("userlevel");
			String trackProductUniqueId = (String) trackProductMap.get("uniqueid");
			String trackProductSource = (String) trackProductMap.get("source");
			String trackProductAbtest = (String) trackProductMap.get("abtest");
			String trackProductToplevelid = (String) trackProductMap.get("toplevelid");
			String trackProductInlevel = (String) trackProductMap.get("inlevel");
			Map<String, String> trackProductCustomParams = (Map<String, String>) trackProductMap.get(CUSTOMPARAMSKEY);
			FTDHttpAgency.getInstance().trackProduct(trackProductType, trackProductProptype, trackProductPropid,
					trackProductPropname, trackProductPropnum, trackProductPropnewnum, trackProductScene,
					trackProductLevelid, trackProductUserlevel, trackProductUniqueId,
					trackProductSource, trackProductAbtest, trackProductToplevelid,
					trackProductInlevel, trackProductCustomParams);
			break;
			case DataProceeTag.TRACKCCPA:
				Map trackCCPAMap = (Map) msg.obj;
				// A missing "isagree" unboxes null and throws.
				boolean isagree = (boolean) trackCCPAMap.get("isagree");
				Map<String, String> trackCCPACustomParams = (Map<String, String>) trackCCPAMap.get(CUSTOMPARAMSKEY);
				FTDHttpAgency.getInstance().trackccpa(isagree, trackCCPACustomParams);
				break;

			case DataProceeTag.NEWUSER:
				try {
					// A null payload returns before any preference is read or event sent.
					if(msg.obj == null) {
						return;
					}
					//判断sp中是否已存在new user数据 如果存在则不发送
					String oldSendNewUser = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_data","").toString();
					if(!TextUtils.isEmpty(oldSendNewUser)) {
						LogUtil.i(TAG,"This user already exists, no need to report new user event.");
						return;
					}

					//判断是否之前存在new user time 如果不存在 则进行记录
					String newUserTime = PELDEVOLogical.mSharedPreferencesHelper.getSharedPreference("new_user_time","").toString();
					// The first-seen time is kept once, as whole seconds in a string, and later
					// messages do not overwrite it.
					if(TextUtils.isEmpty(newUserTime)) {
						PELDEVOLogical.mSharedPreferencesHelper.put("new_user_time", System.currentTimeMillis() / 1000 + "");
					}

				}catch (Exception e){
					e.printStackTrace();
				}
				// Also reached when the preference checks threw, so a failure there still sends
				// the event.
				Map trackNewUser = (Map) msg.obj;
				Map<String, String> trackNewUser_CustomParams = (Map<String, String>) trackNewUser.get(CUSTOMPARAMSKEY);
				FTDHttpAgency.getInstance().sendNewUserEvent(trackNewUser_CustomParams);
				break;
		// Codes with no case, such as NEWUSER's neighbours that are not defined, are ignored.
		default:
			break;
		}
	}
}
