/*
 * Sends one POST through FtHttpConnection's builder chain and passes the result through
 * FilterHttpCallback: response filters first, then the aspect callback, then the caller's
 * callback, then a Handler Message. The constructors differ in where the aspect callback comes
 * from and in whether a Handler or a callback is given. Each one first calls setmFtRetrofit, which
 * fixes the URL, headers and type. paramsJson is only sent when run() executes, so replacing it
 * with the setter beforehand changes what is posted.
 */
package com.sydatix.www.http;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runnable for one POST built from an FtRetrofit. The URL, headers and type are read when the
 * FtRetrofit is given, so a later call that changes it does not change this request. Timeouts,
 * filters, logging and try count are read when run() executes.
 */
public class FtHttpPostThread implements Runnable {

	private FtRetrofit mFtRetrofit;
	private String httpUrl;
	private Map<String, String> header;
	private FtHttpType ftHttpType;
	private JSONObject paramsJson;
	private IFtHttpCallBack mIFtHttpCallBack;

	private Handler mHandler;
	private IFtHttpCallBack mAspectResponse;
	private int handleTag;
	private String ext;

	/**
	 * The only constructor that takes the aspect callback from the caller; the others read it from
	 * the FtRetrofit.
	 */
	public FtHttpPostThread(FtRetrofit mFtRetrofit, JSONObject paramsJson, IFtHttpCallBack mIFtHttpCallBack,
			IFtHttpCallBack aspectCallback, String ext) {
		setmFtRetrofit(mFtRetrofit);
		this.paramsJson = paramsJson;
		this.mIFtHttpCallBack = mIFtHttpCallBack;
		this.mAspectResponse = aspectCallback;
		this.ext = ext;
	}

	public FtHttpPostThread(FtRetrofit mFtRetrofit, JSONObject paramsJson, IFtHttpCallBack mIFtHttpCallBack, String ext) {
		setmFtRetrofit(mFtRetrofit);
		this.paramsJson = paramsJson;
		this.mIFtHttpCallBack = mIFtHttpCallBack;
		this.mAspectResponse = mFtRetrofit.getmAspectResponse();
		this.ext = ext;
	}

	/**
	 * No callback is set, so results arrive only as Handler messages.
	 */
	public FtHttpPostThread(FtRetrofit mFtRetrofit, JSONObject paramsJson, Handler mHandler, int handleTag) {
		setmFtRetrofit(mFtRetrofit);
		this.paramsJson = paramsJson;
		this.mHandler = mHandler;
		this.mAspectResponse = mFtRetrofit.getmAspectResponse();
		this.handleTag = handleTag;
	}

	public FtHttpPostThread(FtRetrofit mFtRetrofit, JSONObject paramsJson, Handler mHandler, String ext, int handleTag,
			IFtHttpCallBack mIFtHttpCallBack) {
		setmFtRetrofit(mFtRetrofit);
		this.paramsJson = paramsJson;
		this.mHandler = mHandler;
		this.mAspectResponse = mFtRetrofit.getmAspectResponse();
		this.mIFtHttpCallBack = mIFtHttpCallBack;
		this.handleTag = handleTag;
		this.ext = ext;
	}

	@Override
	public void run() {
		FtHttpConnection.getConnection(httpUrl, ext, FtHttpConnection.RequestMethod.POST)
				.setConnectTimeoutMills(mFtRetrofit.getConTimeoutMills()).setHttpHeader(header)
				.setReadTimeoutMills(mFtRetrofit.getReadTimeoutMills()).setHttpType(ftHttpType)
				.setRequestFilters(mFtRetrofit.getRequestFilters())
				.setLogParams(mFtRetrofit.isLog(), mFtRetrofit.getLogTag()).setTryCount(mFtRetrofit.getTryCount())
				.doPost(paramsJson, new FilterHttpCallback());
	}

	/**
	 * Callback given to doPost. Response filters run before any listener, so every listener sees
	 * the response after the filters have handled it, and the aspect callback is told before the
	 * caller's callback.
	 */
	class FilterHttpCallback implements IFtHttpCallBack {

		@Override
		public void onResponse(int code, FtRequest request, FtResponse response, String tag) {
			// Stores handleTag on the response itself, so listeners that get only the response can
			// still match it. The response is used here before any check, so a null response
			// throws before any listener runs.
			response.setHandleTag(FtHttpPostThread.this.handleTag);
			ArrayList<IFtResponseFilter> responseFilters = null;
			if (mFtRetrofit != null) {
				responseFilters = mFtRetrofit.getResponseFilters();
			}
			if (responseFilters != null) {
				// Filters run in the order they were added to the FtRetrofit, each getting the
				// same response object.
				for (int i = 0; i < responseFilters.size(); i++) {
					responseFilters.get(i).dealWithResponse(response);
				}
			}

			if (mAspectResponse != null) {
				// When FtHttpConnection.debugMiss is set, only the aspect callback is told 502;
				// the caller's callback and the Handler still get the real code.
				if (FtHttpConnection.debugMiss) {
					mAspectResponse.onResponse(502, request, response, tag);
				} else {
					mAspectResponse.onResponse(code, request, response, tag);
				}
			}
			if (null != mIFtHttpCallBack) {
				mIFtHttpCallBack.onResponse(code, request, response, tag);
			}

			if (FtHttpPostThread.this.mHandler != null) {
				Message msg = Message.obtain();
				msg.what = FtHttpPostThread.this.handleTag;
				msg.obj = response;
				FtHttpPostThread.this.mHandler.sendMessage(msg);
			}
		}
	}

	public FtRetrofit getmFtRetrofit() {
		return mFtRetrofit;
	}

	/**
	 * Rebinds the request by reading URL, a header copy and type from the given FtRetrofit at this
	 * moment. getHeader also merges the IFtHttpHeader headers into that FtRetrofit's own map.
	 */
	public void setmFtRetrofit(FtRetrofit mFtRetrofit) {
		this.mFtRetrofit = mFtRetrofit;
		this.httpUrl = mFtRetrofit.getHttpUrl();
		this.header = new HashMap<>(mFtRetrofit.getHeader());
		this.ftHttpType = mFtRetrofit.getFtHttpType();
	}

	public JSONObject getParamsJson() {
		return paramsJson;
	}

	/**
	 * Read when run() executes, so it must be set before the thread runs.
	 */
	public void setParamsJson(JSONObject paramsJson) {
		this.paramsJson = paramsJson;
	}

	public IFtHttpCallBack getmIFtHttpCallBack() {
		return mIFtHttpCallBack;
	}

	public void setmIFtHttpCallBack(IFtHttpCallBack mIFtHttpCallBack) {
		this.mIFtHttpCallBack = mIFtHttpCallBack;
	}

	public IFtHttpCallBack getmAspectResponse() {
		return mAspectResponse;
	}

	public void setmAspectResponse(IFtHttpCallBack mAspectResponse) {
		this.mAspectResponse = mAspectResponse;
	}
}
