/*
 * Supplies the common HTTP parameters that the FtRetrofit layer reads through IFtHttpCommParams.
 * The first getInstance call fills a single static map with app, device, locale and SDK fields.
 * Each getParams call then overwrites the per-request keys (timestamp, ad id, network status, user
 * id, tags) in that same map and returns it. The ad id arrives later, through a callback or
 * setAdid, and reaches the map only on the next getParams call. Every caller gets the same map
 * object, so later calls change what earlier callers hold.
 */
package com.peldevo.www.http;

import android.os.Build;
import android.text.TextUtils;

import com.sydatix.www.http.IFtHttpCommParams;
import com.sydatix.www.utils.FtUtil;
import com.peldevo.www.db.FTDDBUtil;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.NetStateUtil;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Name：SydaTixParams
 * Description：公用参数配置类
 */
public class SydaTixParams implements IFtHttpCommParams {

    private static SydaTixParams mSydaTixParams;

    private SydaTixParams(){}

    /**
     * Synchronized so concurrent first calls create one instance and fill the static fields once.
     * Needs PELDEVOLogical.appContext set beforehand, since initCommParams reads it.
     */
    public static synchronized SydaTixParams getInstance(){

        if (null == mSydaTixParams){
            mSydaTixParams = new SydaTixParams();
            initCommParams();
        }

        return mSydaTixParams;
    }

    /**
     * Shared by every call: initCommParams fills the fixed entries once, and getParams rewrites
     * the per-request keys in place and returns this same object.
     */
    private static Map<String,Object> commPram = new HashMap<>();
    private static String appName;
    private static String versionName;
    private static String versionCode;
    private static String osVersion;
    private static String deviceModel;
    private static String uuid;
    private static String gps_adid;
    private static String androidId;
    private static String sysLanguage;
    private static String devicecountry;
    private static String timeZoneID;
    private static String packageName;

    /**
     * Synchronized so concurrent requests don't interleave writes to the shared map; the map
     * returned to one caller is still changed by the next call.
     */
    @Override
    public synchronized Map<String, Object> getParams() {

        // Whole seconds as a string; for example, 1700000000123 ms becomes "1700000000".
        commPram.put("timestamp",System.currentTimeMillis()/1000+"");//时间戳
        commPram.put("gps_adid",!TextUtils.isEmpty(gps_adid)?gps_adid:"");//获取google广告id跟随http每次初始化
        commPram.put("netstatus",""+ NetStateUtil.getNetWorkConnectionType(PELDEVOLogical.appContext));
        // Prefers the ad id when it is non-empty and falls back to the pseudo id, replacing the
        // uuid stored at init once the ad id has arrived.
        commPram.put("userid",!TextUtils.isEmpty(gps_adid)?gps_adid:uuid);
        // selectTags is queried twice; when it returns null, the key "tags" is stored with a null
        // value.
        commPram.put("tags",FTDDBUtil.getInstance().selectTags()!=null?FTDDBUtil.getInstance().selectTags().toString():null);

        return commPram;
    }

    private static void initCommParams(){

        appName  = Util.getAppName(PELDEVOLogical.appContext);
        versionName = Util.getVersionName(PELDEVOLogical.appContext);
        versionCode = Util.getVersionCode(PELDEVOLogical.appContext);
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        uuid = Util.getUniquePsuedoID();
        // The result comes through a callback. The "gps_adid" put below may therefore store null,
        // and getParams replaces it later.
        Util.getGoogleAdid(PELDEVOLogical.appContext, new Util.GetGoogleAdidCallBack() {
            @Override
            public void onResult(String adid) {
                gps_adid = adid;
            }
        });
        androidId = Util.getAndroidId(PELDEVOLogical.appContext);
        sysLanguage = Util.getLocalLanguage();
        devicecountry = Util.getLocalCountry();
        timeZoneID = Util.getTimeZoneID();
        packageName = PELDEVOLogical.appContext.getPackageName();

        // If any helper call inside this block throws, the keys after it are never added and the
        // exception is only printed.
        try {
            commPram.put("appname",appName);
            commPram.put("appver",versionName);
            commPram.put("appvercode",versionCode);
            commPram.put("targetSdkVersion",PELDEVOLogical.targetSdkVersion+"");
            commPram.put("sysver",osVersion);
            commPram.put("devicemodel",deviceModel);
            commPram.put("gps_adid",gps_adid);
            commPram.put("androidid",androidId);
            commPram.put("ramsize",""+ Util.getRamTotalSize(PELDEVOLogical.appContext));
            commPram.put("romsize",""+ Util.getRomTotalSize(PELDEVOLogical.appContext));
            commPram.put("syslanguage",sysLanguage);
            commPram.put("devicecountry",devicecountry);
            commPram.put("timezone",timeZoneID);
            commPram.put("userid",uuid);
            // Reads PELDEVOLogical.mActivity rather than appContext, so the key hash depends on
            // the activity that is set when the first getInstance call runs.
            commPram.put("keyhash", FtUtil.getKeyHash(PELDEVOLogical.mActivity));
            // This value is taken once at init; getParams replaces it with the current network
            // type on every request.
            commPram.put("netstatus",""+NetStateUtil.getNetWorkConnectionType(PELDEVOLogical.appContext));
            commPram.put("packagename",packageName);
            commPram.put("sdkver","3.1.12");
            commPram.put("unitysdkver",PELDEVOLogical.getUnitySDKVer());
            commPram.put("unityver",PELDEVOLogical.getUnityVer());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Overrides the stored ad id; the map picks up the new value at the next getParams call, not
     * immediately.
     */
    public static void setAdid(String gps_adid){
        SydaTixParams.gps_adid=gps_adid;
    }

    public static String getAdid(){
        return gps_adid;
    }
}
