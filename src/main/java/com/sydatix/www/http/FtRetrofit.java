/*
 * Holds one client configuration: base URL, timeouts, try count, logging, headers, signing
 * strategies, common params and request and response filters, set through chained setters that
 * return this. creatService wraps a service interface in a proxy whose FtServiceInvocation reads
 * these settings on every call and passes them to the GET or POST worker threads. Getters return
 * the live collections rather than copies, so a caller that changes them changes this instance.
 */
package com.sydatix.www.http;

import android.app.Activity;
import android.os.Handler;

import com.peldevo.www.utils.LogUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder-style request settings, shared by every service call made through one instance. invoke()
 * changes the method type, the path and the headers in place, and each request thread copies them
 * when it is built.
 */
public class FtRetrofit {
    private String TAG = "FTRetrofit";

    private String baseUrl;
    private int conTimeoutMills;
    private int readTimeoutMills;
    private FtHttpType ftHttpType;
    private HttpURLConnection urlConn;
    private String uriInterface;
    private Map<String, String> header = new HashMap<>();

    private IFtHttpHeader httpHeader;
    private String md5Key;
    private boolean isMD5 = false;
    private Handler mResponseHandler;
    private IFtHttpCallBack mAspectResponse;
    private boolean isLog;
    private String logTag;
    private int tryCount;

    /**
     * Keyed by a name, with "default" for params merged into the top level of each request body;
     * it is created lazily, so getCommParams returns null until one is added.
     */
    private HashMap<String, IFtHttpCommParams> commParams;

    /**
     * Kept free of duplicates by the add methods and applied in the order added.
     */
    private ArrayList<IFtRequestFilter> requestFilters = new ArrayList<IFtRequestFilter>();
    private ArrayList<IFtResponseFilter> responseFilters = new ArrayList<IFtResponseFilter>();

    /**
     * The header strategy adds a header and the body strategy adds a body field, both computed
     * from the request body in FtServiceInvocation.
     */
    private ISignWay headerSignWay;

    private ISignWay bodySignWay;

    /**
     * Private, so instances come from getConnection; uriInterface starts empty, so getHttpUrl
     * returns baseUrl until a path is set.
     */
    private FtRetrofit(String baseUrl) {
        uriInterface = "";
        this.baseUrl = baseUrl;
    }

    public FtRetrofit setConnectTimeoutMills(int conTimeoutMills) {
        this.conTimeoutMills = conTimeoutMills;
        return this;
    }

    public FtRetrofit setReadTimeoutMills(int readTimeoutMills) {
        this.readTimeoutMills = readTimeoutMills;
        return this;
    }

    public FtRetrofit setTryCount(int tryCount) {
        this.tryCount = tryCount;
        return this;
    }

    public FtRetrofit setLogParams(boolean isLog, String logTag) {
        this.isLog = isLog;
        this.logTag = logTag;
        return this;
    }

    public FtRetrofit setFtHttpType(FtHttpType ftHttpType) {
        this.ftHttpType = ftHttpType;
        return this;
    }

    /**
     * Replaces any earlier provider; its headers are merged into header each time getHeader is
     * called.
     */
    public FtRetrofit addHttpHeader(IFtHttpHeader httpHeader) {
        this.httpHeader = httpHeader;
        return this;
    }

    /**
     * Stored in the map that later requests also use; adding the same name again replaces the old
     * value.
     */
    public FtRetrofit addHttpHeader(String name, String value) {
        header.put(name, value);
        return this;
    }

    /**
     * Merges the provider's headers into the stored map on every call, so provider values win over
     * same-named entries from addHttpHeader. It returns the live map, which the request threads
     * copy.
     */
    public Map<String, String> getHeader() {
        if (null != httpHeader && null != httpHeader.getHeader() && !httpHeader.getHeader().isEmpty()) {
            header.putAll(httpHeader.getHeader());
        }
        return header;
    }

    public boolean isMD5() {
        return isMD5;
    }

    public FtRetrofit setMD5(boolean isMD5) {
        this.isMD5 = isMD5;
        this.httpHeader = httpHeader;
        return this;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public FtRetrofit setMd5Key(String md5Key) {
        this.md5Key = md5Key;
        this.httpHeader = httpHeader;
        return this;
    }

    public FtRetrofit setHeaderSign(ISignWay headerSignWay) {
        this.headerSignWay = headerSignWay;
        return this;
    }

    public ISignWay getHeaderSignWay() {
        return headerSignWay;
    }

    public FtRetrofit setBodySign(ISignWay bodySignWay) {
        this.bodySignWay = bodySignWay;
        return this;
    }

    public ISignWay getBodySignWay() {
        return bodySignWay;
    }

    public IFtHttpHeader getHttpHeader() {
        return httpHeader;
    }

    public IFtHttpCallBack getmAspectResponse() {
        return mAspectResponse;
    }

    public FtRetrofit setmAspectResponse(IFtHttpCallBack mAspectResponse) {
        this.mAspectResponse = mAspectResponse;
        return this;
    }

    public Handler getmResponseHandler() {
        return mResponseHandler;
    }

    public FtRetrofit setmResponseHandler(Handler mResponseHandler) {
        this.mResponseHandler = mResponseHandler;
        return this;
    }

    /**
     * Creates a new instance on each call; nothing is cached.
     */
    public static FtRetrofit getConnection(String baseUrl) {
        return new FtRetrofit(baseUrl);
    }

    /**
     * Logs and returns null for a class that is not an interface, since java.lang.reflect.Proxy
     * can only implement interfaces.
     */
    public <T> T creatService(Class<T> service) {

        if (!service.isInterface()) {
            LogUtil.i(TAG, "service api必须是接口文件");
            return null;
        }

        return (T) FtServiceInvocation.newInstance(new Class[]{service}, this);
    }

    /**
     * Only delegates; flag, text and mActivity are not read.
     */
    public <T> T creatService(Class<T> service, boolean flag, String text, Activity mActivity) {
        return creatService(service);
    }

    /**
     * One entry per key, so a later call with the same baseurl replaces the earlier params. In
     * invoke, params under a key other than "default" are nested as a JSON object under that key.
     */
    public FtRetrofit addCommonparams(String baseurl, IFtHttpCommParams ftHttpCommParams) {
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.put(baseurl, ftHttpCommParams);
        return this;
    }

    /**
     * Same as addCommonparams("default", ...); these params are merged into the top level of the
     * request body.
     */
    public FtRetrofit addCommonparams(IFtHttpCommParams ftHttpCommParams) {
        if (commParams == null) {
            commParams = new HashMap<>();
        }
        commParams.put("default", ftHttpCommParams);
        return this;
    }

    public HttpURLConnection getUrlConn() {
        return urlConn;
    }

    public HashMap<String, IFtHttpCommParams> getCommParams() {
        return commParams;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Uses uriInterface as it is when it starts with http, in any case, which also covers https.
     * Otherwise it joins it to baseUrl with no separator added, so baseUrl "B/" and path "api"
     * give "B/api".
     */
    public String getHttpUrl() {
        if (uriInterface.toLowerCase().startsWith("https") || uriInterface.toLowerCase().startsWith("http")) {
            return uriInterface;
        }

        return baseUrl + uriInterface;
    }

    public String getUriInterface() {
        return uriInterface;
    }

    public void setUriInterface(String uriInterface) {
        this.uriInterface = uriInterface;
    }

    public int getConTimeoutMills() {
        return conTimeoutMills;
    }

    public int getReadTimeoutMills() {
        return readTimeoutMills;
    }

    public int getTryCount() {
        return tryCount;
    }

    public boolean isLog() {
        return isLog;
    }

    public String getLogTag() {
        return logTag;
    }

    public FtHttpType getFtHttpType() {
        return ftHttpType;
    }

    /**
     * A filter equal to one already present is ignored, so adding it twice still makes it run once
     * per request.
     */
    public FtRetrofit addRequestFilter(IFtRequestFilter ftRequestFilter) {
        if (!requestFilters.contains(ftRequestFilter)) {
            requestFilters.add(ftRequestFilter);
        }
        return this;
    }

    public FtRetrofit addResponseFilter(IFtResponseFilter ftResponseFilter) {
        if (!responseFilters.contains(ftResponseFilter)) {
            responseFilters.add(ftResponseFilter);
        }
        return this;
    }

    public ArrayList<IFtRequestFilter> getRequestFilters() {
        return requestFilters;
    }

    public ArrayList<IFtResponseFilter> getResponseFilters() {
        return responseFilters;
    }

}
