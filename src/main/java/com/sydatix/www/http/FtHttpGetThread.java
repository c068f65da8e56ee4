/*
 * Performs one GET request on a worker thread and reports the result to a callback, a Handler, or
 * both. Each constructor fixes the URL, and the ones given a JSONObject turn it into a query
 * string kept in paramsStr, which run() appends to the URL. When built from an FtRetrofit, run()
 * applies its timeouts, filters, logging and try count through FtHttpConnection's builder chain;
 * otherwise it makes the plain httpURLConnectionGet call. In both branches the callback is called
 * before the Handler message is sent.
 */
package com.sydatix.www.http;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FtHttpGetThread implements Runnable {
	private String urlPath;
	private IFtHttpCallBack mIFtHttpCallBack;
	/**
	 * Stays empty when there are no params or their conversion throws, so the URL is then
	 * requested without a query string.
	 */
	private String paramsStr = "";
	private Handler mHandler;
	/**
	 * Sent as Message.what; invoke passes -1 when no parameter carries a handle tag.
	 */
	private int handleTag;
	private String ext;

	private FtRetrofit mFtRetrofit;
	private Map<String, String> header;
	private FtHttpType ftHttpType;

	/**
	 * Callback only: mHandler stays null, so run() sends no Message.
	 */
	public FtHttpGetThread(String urlPath, IFtHttpCallBack mIFtHttpCallBack) {
		this.urlPath = urlPath;
		this.mIFtHttpCallBack = mIFtHttpCallBack;
	}

	/**
	 * Handler only: no callback is called and no params are appended.
	 */
	public FtHttpGetThread(String urlPath, Handler mHandler, int handleTag) {
		this.urlPath = urlPath;
		this.mHandler = mHandler;
		this.handleTag = handleTag;
	}

	/**
	 * Keeps paramsStr, which run() appends to urlPath.
	 */
	public FtHttpGetThread(String urlPath, JSONObject paramsMap, Handler mHandler, int handleTag) {
		this.urlPath = urlPath;
		this.mHandler = mHandler;
		this.handleTag = handleTag;
		try {
			this.paramsStr = JsonParams2String(paramsMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * urlPath, headers and type are read from the FtRetrofit here, so a later call that changes the
	 * shared FtRetrofit does not change this request.
	 */
	public FtHttpGetThread(FtRetrofit mFtRetrofit, JSONObject paramsMap, Handler mHandler, String ext, int handleTag,
			IFtHttpCallBack mIFtHttpCallBack) {
		this.mFtRetrofit = mFtRetrofit;
		this.urlPath = mFtRetrofit.getHttpUrl();
		this.header = new HashMap<>(mFtRetrofit.getHeader());
		this.ftHttpType = mFtRetrofit.getFtHttpType();
		this.mIFtHttpCallBack = mIFtHttpCallBack;
		this.mHandler = mHandler;
		this.handleTag = handleTag;
		this.ext = ext;
		// paramsMap is read here, so later changes to it do not reach the query string.
		try {
			this.paramsStr = JsonParams2String(paramsMap);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the query string from the keys in iterator order, e.g. {a:1, b:"x"} gives "?a=1&b=x";
	 * null or empty input gives "". Values are read with getString, so a nested object appears as
	 * its JSON text.
	 */
	private String JsonParams2String(JSONObject paramsMap) throws JSONException {
		if (null == paramsMap || paramsMap.length() < 1) {
			return "";
		}

		StringBuilder pairs = new StringBuilder();
		pairs.append("?");

		Iterator<String> it = paramsMap.keys();
		while (it.hasNext()) {
			String key = it.next();
			pairs.append(key + "=" + paramsMap.getString(key) + "&");
		}
		// Drops the '&' left after the last pair.
		return pairs.substring(0, pairs.length() - 1);
	}

	@Override
	public void run() {
		// Only the FtRetrofit constructor sets mFtRetrofit, so this branch follows from which
		// constructor was used.
		if (mFtRetrofit != null) {
			FtHttpConnection.getConnection(urlPath + paramsStr, ext, FtHttpConnection.RequestMethod.GET)
					.setConnectTimeoutMills(mFtRetrofit.getConTimeoutMills()).setHttpHeader(header)
					.setReadTimeoutMills(mFtRetrofit.getReadTimeoutMills()).setHttpType(ftHttpType)
					.setRequestFilters(mFtRetrofit.getRequestFilters())
					.setLogParams(mFtRetrofit.isLog(), mFtRetrofit.getLogTag()).setTryCount(mFtRetrofit.getTryCount())
					.doGet(new IFtHttpCallBack() {
						@Override
						public void onResponse(int code, FtRequest request, FtResponse response, String tag) {
							if (null != mIFtHttpCallBack) {
								mIFtHttpCallBack.onResponse(code, request, response, tag);
							}
							if (mHandler != null) {
								// Message.obtain takes a Message from the pool; what carries
								// handleTag so one Handler can tell requests apart, and obj
								// carries the FtResponse.
								Message msg = Message.obtain();
								msg.what = FtHttpGetThread.this.handleTag;
								msg.obj = response;
								mHandler.sendMessage(msg);
							}
						}
					});
		} else {
			// Without an FtRetrofit, no timeouts, headers or filters are applied. Only urlPath and
			// its query string are requested.
			FtHttpConnection.getConnection().httpURLConnectionGet(urlPath + paramsStr, new IFtHttpCallBack() {
				@Override
				public void onResponse(int code, FtRequest request, FtResponse response, String tag) {
					if (null != mIFtHttpCallBack) {
						mIFtHttpCallBack.onResponse(code, request, response, tag);
					}
					if (mHandler != null) {
						Message msg = Message.obtain();
						msg.what = FtHttpGetThread.this.handleTag;
						msg.obj = response;
						mHandler.sendMessage(msg);
					}
				}
			}, null);
		}
	}

	public IFtHttpCallBack getmIFtHttpCallBack() {
		return mIFtHttpCallBack;
	}

	public void setmIFtHttpCallBack(IFtHttpCallBack mIFtHttpCallBack) {
		this.mIFtHttpCallBack = mIFtHttpCallBack;
	}

}
