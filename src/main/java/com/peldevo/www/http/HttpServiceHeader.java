/*
 * Builds the headers for each request: user agent, app id, version name, the current time in
 * seconds and an MD5 sign. getInstance creates the single instance and fills the static maps once
 * through init. Each getHeader call then writes the time into both maps and joins the signed
 * values in the order given by PELDEVOLogical.getSignWay. It hashes that string into "sign" and
 * returns a copy of the headers. Both maps are static and shared, so the methods that touch them
 * are synchronized.
 */
package com.peldevo.www.http;

import com.sydatix.www.http.IFtHttpHeader;
import com.peldevo.www.logical.PELDEVOLogical;
import com.peldevo.www.utils.LogUtil;
import com.peldevo.www.utils.MD5Util;
import com.peldevo.www.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class HttpServiceHeader implements IFtHttpHeader {

    /**
     * Stays null until the first getInstance call.
     */
    private static HttpServiceHeader mHttpServiceHeader;

    //请求头
    private static Map<String,String> headers = new HashMap<String,String>();

    //参与签名的信息
    private static HashMap<String,String> toSignMap = new HashMap<String,String>();

    private HttpServiceHeader(){

    }

    /**
     * init runs only on the call that creates the instance, so app id, version and key are read
     * once per process.
     */
    public static synchronized HttpServiceHeader getInstance(){
        if(mHttpServiceHeader == null){
            mHttpServiceHeader = new HttpServiceHeader();
            init();
        }
        return mHttpServiceHeader;
    }

    private static synchronized void init(){
        // An exception here is printed and swallowed, leaving the maps with whatever entries were
        // put before it.
        try{
            String verStr = Util.getVersionName(PELDEVOLogical.appContext);

            String appId = PELDEVOLogical.getAppId();

            toSignMap.put("appid",appId);
            toSignMap.put("ver",verStr);
            toSignMap.put("security",PELDEVOLogical.getAppKey());

            headers.put("user-agent", "android");
            headers.put("appid",appId);
            headers.put("ver",verStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each character of the sign way picks the value whose key starts with that letter. For
     * example, "TAS" becomes "tas", which yields the time, then the appid value, then the security
     * value.
     */
    private String getSignStrBySignWay(String signWay,HashMap<String,String> map){
        StringBuilder sb = new StringBuilder();
        try{

            //根据签名顺序，遍历签名方式的每个字节（与key的首字母小写比较）
            //将签名方式小写化
            String signWayLower = signWay.toLowerCase();
            //遍历字节数组
            for(byte item:signWayLower.getBytes()){
                // HashMap order is unspecified, so keys sharing a first letter would make the pick
                // arbitrary; the current keys start with a, v, s and t. A letter with no key adds
                // nothing, and a repeated letter appends the value again.
                for(Map.Entry<String, String> entry: map.entrySet()){
                    //key的首字节 == 签名的字节
                    if(entry.getKey().toLowerCase().getBytes()[0] == item){
                        sb.append(entry.getValue());
                        break;
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // 待签名串含有应用密钥，只输出长度
        LogUtil.print("getSignStrBySignWay length = " + sb.length());
        return sb.toString();
    }

    @Override
    public synchronized Map<String, String> getHeader() {
        // Whole seconds, e.g. 1700000000500 ms gives "1700000000".
        String timeStr = "" + System.currentTimeMillis() / 1000;

        // Time must be in toSignMap before signing, or the sign would use the previous call's
        // time.
        toSignMap.put("time",timeStr);
        headers.put("time",timeStr);

        String signStr = getSignStrBySignWay(PELDEVOLogical.getSignWay(),toSignMap);

        String signMD5 = MD5Util.toMD5(signStr);
        headers.put("sign",signMD5);
        // A copy, so a later call cannot change the headers of this request.
        return new HashMap<String,String>(headers);
    }

}
